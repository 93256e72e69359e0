package ec.tws2.back.contfiables.utils;

import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.Autorizacion;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;

/**
 * Convierte los comprobantes entre objetos JAXB, documentos DOM y archivos.
 */
public class JaxbToXML {

    private final PropiedadesSRI propSRI;

    public JaxbToXML(PropiedadesSRI propSRI) {
        this.propSRI = propSRI;
    }

    public Document objectToDocument(Object objeto) throws Exception {
        Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Class<?> tipo = objeto instanceof JAXBElement ? ((JAXBElement<?>) objeto).getDeclaredType() : objeto.getClass();
        JAXBContext.newInstance(tipo).createMarshaller().marshal(objeto, new DOMResult(documento));
        return documento;
    }

    /**
     * Escribe el documento tal cual, sin sangrias, creando las carpetas que falten.
     */
    public void documentToFile(Document documento, String ruta) throws Exception {
        File archivo = new File(ruta);
        archivo.getAbsoluteFile().getParentFile().mkdirs();
        transformar(documento, new StreamResult(archivo));
    }

    /**
     * Bytes del XML que van en el campo xml de la recepcion; JAXB los codifica en Base64 una sola
     * vez al enviarlos.
     */
    public byte[] documentoToBase64Bytes(Document documento) throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        transformar(documento, new StreamResult(salida));
        return salida.toByteArray();
    }

    /**
     * Lanza una excepcion cuando el documento no cumple el esquema.
     */
    public void validarXML(String rutaXsd, Document documento) throws Exception {
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(rutaXsd)).newValidator()
                .validate(new DOMSource(documento));
    }

    /**
     * Guarda la autorizacion, con el comprobante firmado dentro, en
     * pathbase/ruc/autorizados/anio/mes/claveAcceso.xml.
     */
    public void guardarAutorizacion(Autorizacion autorizacion, String claveAcceso) throws Exception {
        String ruc = claveAcceso.substring(10, 23);
        String anio = claveAcceso.substring(4, 8);
        String mes = claveAcceso.substring(2, 4);
        String ruta = propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/" + mes
                + "/" + claveAcceso + ".xml";
        documentToFile(objectToDocument(
                new JAXBElement<Autorizacion>(new QName("autorizacion"), Autorizacion.class, autorizacion)), ruta);
    }

    private void transformar(Document documento, Result destino) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(documento), destino);
    }
}
