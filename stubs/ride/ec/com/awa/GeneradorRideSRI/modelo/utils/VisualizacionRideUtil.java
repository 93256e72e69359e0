/*
 * SUSTITUTO (stand-in) de la biblioteca de reportes RIDE, que ningun repositorio sirve: lee la
 * autorizacion guardada y dibuja con PDFBox un RIDE sencillo con los datos de la factura. Ver
 * README, seccion "Sustitutos".
 */
package ec.com.awa.GeneradorRideSRI.modelo.utils;

import ec.com.awa.GeneradorRideSRI.ParametrosReporte;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VisualizacionRideUtil {

    /**
     * Escribe en rutaPdf el RIDE de la autorizacion guardada en rutaXml. Los dos parametros del
     * medio no se usan aqui: el numero y la fecha de autorizacion salen del propio archivo.
     */
    public static void decodeArchivoBase64(String rutaXml, String numeroAutorizacion, String fechaAutorizacion,
            String rutaPdf, ParametrosReporte parametros) throws IOException {
        Element autorizacion = leer(Files.readAllBytes(Paths.get(rutaXml)));
        Element factura = leer(texto(autorizacion, "comprobante").getBytes(StandardCharsets.UTF_8));

        try (PDDocument pdf = new PDDocument()) {
            PDPage pagina = new PDPage();
            pdf.addPage(pagina);
            try (PDPageContentStream contenido = new PDPageContentStream(pdf, pagina)) {
                File logo = parametros.getLogo() == null ? null : new File(parametros.getLogo());
                if (logo != null && logo.isFile()) {
                    contenido.drawImage(PDImageXObject.createFromFileByContent(logo, pdf), 50, 680, 100, 80);
                }
                contenido.beginText();
                contenido.setLeading(15);
                contenido.newLineAtOffset(50, 660);
                linea(contenido, 14, texto(factura, "razonSocial"));
                linea(contenido, 10, "R.U.C.: " + texto(factura, "ruc"));
                linea(contenido, 10, "FACTURA No. " + texto(factura, "estab") + "-" + texto(factura, "ptoEmi") + "-"
                        + texto(factura, "secuencial"));
                linea(contenido, 10, "CLAVE DE ACCESO: " + texto(factura, "claveAcceso"));
                linea(contenido, 10, "NUMERO DE AUTORIZACION: " + texto(autorizacion, "numeroAutorizacion"));
                linea(contenido, 10, "FECHA Y HORA DE AUTORIZACION: " + texto(autorizacion, "fechaAutorizacion"));
                linea(contenido, 10, "AMBIENTE: " + texto(autorizacion, "ambiente"));
                linea(contenido, 10, "FECHA DE EMISION: " + texto(factura, "fechaEmision"));
                linea(contenido, 10, "Razon Social / Nombres y Apellidos: " + texto(factura, "razonSocialComprador"));
                linea(contenido, 10, "Identificacion: " + texto(factura, "identificacionComprador"));
                linea(contenido, 10, "");
                linea(contenido, 10, "Cantidad | Descripcion | Precio Unitario | Descuento | Precio Total");
                NodeList detalles = factura.getElementsByTagName("detalle");
                for (int i = 0; i < detalles.getLength(); i++) {
                    Element detalle = (Element) detalles.item(i);
                    linea(contenido, 10, texto(detalle, "cantidad") + " | " + texto(detalle, "descripcion") + " | "
                            + texto(detalle, "precioUnitario") + " | " + texto(detalle, "descuento") + " | "
                            + texto(detalle, "precioTotalSinImpuesto"));
                }
                linea(contenido, 10, "");
                linea(contenido, 10, "SUBTOTAL SIN IMPUESTOS: " + texto(factura, "totalSinImpuestos"));
                linea(contenido, 12, "VALOR TOTAL: " + texto(factura, "importeTotal"));
                contenido.endText();
            }
            pdf.save(rutaPdf);
        }
    }

    private static void linea(PDPageContentStream contenido, float tamano, String texto) throws IOException {
        contenido.setFont(PDType1Font.HELVETICA, tamano);
        contenido.showText(texto);
        contenido.newLine();
    }

    private static Element leer(byte[] xml) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml))
                    .getDocumentElement();
        } catch (Exception e) {
            throw new IOException("No se pudo leer el comprobante autorizado", e);
        }
    }

    private static String texto(Element elemento, String etiqueta) {
        NodeList nodos = elemento.getElementsByTagName(etiqueta);
        return nodos.getLength() == 0 ? "" : nodos.item(0).getTextContent().trim();
    }
}
