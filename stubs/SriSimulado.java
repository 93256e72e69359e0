/*
 * SUSTITUTO (stand-in) de los servicios web del SRI RecepcionComprobantesOffline y
 * AutorizacionComprobantesOffline, para probar el servicio sin el SRI. Solo usa el JDK y guarda
 * en memoria los comprobantes que recibe. Ver README, seccion "Sustitutos".
 *
 * Arranque: java stubs/SriSimulado.java [puerto]   (8081 por defecto)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SriSimulado {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    /** Comprobantes recibidos, por clave de acceso. */
    private static final Map<String, String> recibidos = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/", SriSimulado::atender);
        servidor.start();
        System.out.println("SRI simulado escuchando en http://localhost:" + puerto);
    }

    private static void atender(HttpExchange intercambio) throws java.io.IOException {
        String respuesta;
        int codigo = 200;
        try {
            Element operacion = primerHijo(parsear(intercambio.getRequestBody().readAllBytes())
                    .getElementsByTagNameNS(SOAP, "Body").item(0));
            if ("validarComprobante".equals(operacion.getLocalName())) {
                respuesta = validarComprobante(texto(operacion, "xml"));
            } else if ("autorizacionComprobante".equals(operacion.getLocalName())) {
                respuesta = autorizacionComprobante(texto(operacion, "claveAccesoComprobante"));
            } else {
                throw new IllegalArgumentException("Operacion desconocida: " + operacion.getLocalName());
            }
        } catch (Exception e) {
            codigo = 500;
            respuesta = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escapar(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] cuerpo = ("<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>" + respuesta
                + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static String validarComprobante(String xmlBase64) {
        String estado = "DEVUELTA";
        String clave = "";
        String mensaje = "";
        try {
            String xml = new String(Base64.getDecoder().decode(xmlBase64), StandardCharsets.UTF_8);
            Document comprobante = parsear(xml.getBytes(StandardCharsets.UTF_8));
            clave = texto(comprobante.getDocumentElement(), "claveAcceso");
            // Reception here accepts any well-formed XML that has a claveAcceso element and checks
            // nothing else, whereas the SRI validates the comprobante's structure before returning
            // RECIBIDA.
            if (clave.isEmpty()) {
                mensaje = mensaje("35", "ARCHIVO NO CUMPLE ESTRUCTURA XML", "El comprobante no tiene claveAcceso");
            } else if (recibidos.putIfAbsent(clave, xml) != null) {
                mensaje = mensaje("43", "CLAVE ACCESO REGISTRADA", "");
            } else {
                estado = "RECIBIDA";
            }
        } catch (Exception e) {
            mensaje = mensaje("35", "ARCHIVO NO CUMPLE ESTRUCTURA XML", String.valueOf(e.getMessage()));
        }
        String comprobantes = estado.equals("RECIBIDA") ? "<comprobantes/>"
                : "<comprobantes><comprobante><claveAcceso>" + escapar(clave) + "</claveAcceso><mensajes>" + mensaje
                        + "</mensajes></comprobante></comprobantes>";
        return "<ns2:validarComprobanteResponse xmlns:ns2=\"http://ec.gob.sri.ws.recepcion\"><RespuestaRecepcionComprobante><estado>"
                + estado + "</estado>" + comprobantes + "</RespuestaRecepcionComprobante></ns2:validarComprobanteResponse>";
    }

    private static String autorizacionComprobante(String clave) throws Exception {
        String xml = recibidos.get(clave);
        String autorizaciones = "";
        if (xml != null) {
            Document comprobante = parsear(xml.getBytes(StandardCharsets.UTF_8));
            // Authorization here only checks that an XML-DSig Signature element is present; it
            // does not verify the signature or its certificate as the SRI does, so any document
            // carrying a Signature element comes back AUTORIZADO.
            boolean firmado = comprobante.getElementsByTagNameNS(DSIG, "Signature").getLength() > 0;
            String ambiente = "2".equals(texto(comprobante.getDocumentElement(), "ambiente")) ? "PRODUCCION" : "PRUEBAS";
            autorizaciones = "<autorizacion><estado>" + (firmado ? "AUTORIZADO" : "NO AUTORIZADO") + "</estado>"
                    + "<numeroAutorizacion>" + escapar(clave) + "</numeroAutorizacion><fechaAutorizacion>"
                    + OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"))
                    + "</fechaAutorizacion><ambiente>" + ambiente + "</ambiente><comprobante>" + escapar(xml)
                    + "</comprobante><mensajes>"
                    + (firmado ? "" : mensaje("39", "FIRMA INVALIDA", "El comprobante no tiene firma electronica"))
                    + "</mensajes></autorizacion>";
        }
        return "<ns2:autorizacionComprobanteResponse xmlns:ns2=\"http://ec.gob.sri.ws.autorizacion\"><RespuestaAutorizacionComprobante>"
                + "<claveAccesoConsultada>" + escapar(clave) + "</claveAccesoConsultada><numeroComprobantes>"
                + (xml != null ? 1 : 0) + "</numeroComprobantes><autorizaciones>" + autorizaciones
                + "</autorizaciones></RespuestaAutorizacionComprobante></ns2:autorizacionComprobanteResponse>";
    }

    private static String mensaje(String identificador, String mensaje, String informacionAdicional) {
        return "<mensaje><identificador>" + identificador + "</identificador><mensaje>" + mensaje
                + "</mensaje><informacionAdicional>" + escapar(informacionAdicional)
                + "</informacionAdicional><tipo>ERROR</tipo></mensaje>";
    }

    private static Document parsear(byte[] xml) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        return fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element primerHijo(org.w3c.dom.Node nodo) {
        for (org.w3c.dom.Node hijo = nodo.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
            if (hijo instanceof Element) {
                return (Element) hijo;
            }
        }
        throw new IllegalArgumentException("Cuerpo SOAP vacio");
    }

    private static String texto(Element elemento, String nombre) {
        org.w3c.dom.NodeList nodos = elemento.getElementsByTagNameNS("*", nombre);
        return nodos.getLength() == 0 ? "" : nodos.item(0).getTextContent().trim();
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
