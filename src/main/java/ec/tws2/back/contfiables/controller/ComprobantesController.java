/*
 * Exposes HTTP endpoints for electronic receipts identified by an access key. Sending an invoice
 * and querying authorization are delegated to services, while the PDF, e-mail and XML endpoints
 * build file paths from fixed positions in the key. Those paths follow base/RUC/configured
 * authorized folder/year/month/key.xml, and each one passes through rutaDentroDeBase first, so
 * anything resolving outside the base directory fails with IOException. The PDF is rendered from
 * the authorized XML into a sibling .pdf file on every request. getPdf then reads that file back,
 * and sentEmailPDF attaches it with the XML to an e-mail.
 */
package ec.tws2.back.contfiables.controller;

import ec.com.awa.GeneradorRideSRI.ParametrosReporte;
import ec.com.awa.GeneradorRideSRI.modelo.utils.VisualizacionRideUtil;
import ec.tws2.back.contfiables.enums.CodigoRespuestasEnum;
import ec.tws2.back.contfiables.enums.EstadoFacturaEnum;
import ec.tws2.back.contfiables.models.DTO.RequestBillDTO;
import ec.tws2.back.contfiables.models.api.ApiRespuestaDTO;
import ec.tws2.back.contfiables.models.api.ErrorComprobanteDTO;
import ec.tws2.back.contfiables.models.email.CorreoModel;
import ec.tws2.back.contfiables.models.email.FileModel;
import ec.tws2.back.contfiables.service.ComprobanteService;
import ec.tws2.back.contfiables.service.CorreoService;
import ec.tws2.back.contfiables.service.FacturacionService;
import ec.tws2.back.contfiables.service.FileService;
import ec.tws2.back.contfiables.utils.PropiedadesSRI;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controlador para la gestión de comprobantes electrónicos.
 * Proporciona endpoints para enviar facturas, consultar autorizaciones
 * y descargar PDFs.
 */
@RestController

public class ComprobantesController {

    private static final Logger log = LoggerFactory.getLogger(ComprobantesController.class);

    /**
     * True when the configured current SRI environment equals the production environment value
     * rendered as text; computed once in init and reported in the startup log.
     */
    private boolean ambienteProduccion;

    @Autowired
    private PropiedadesSRI propSRI;

    @Autowired
    private FacturacionService facturacionService;

    @Autowired
    private ComprobanteService comprobanteService;

    @Autowired
    private CorreoService correoService;


    @Autowired
    private FileService fileService;

    /**
     * Runs after injection, so propSRI is available. The production value is concatenated with an
     * empty string so the comparison is text against text. A null current environment would make
     * startup fail with NullPointerException.
     */
    @PostConstruct
    private void init() {
        this.ambienteProduccion = propSRI.getAmbienteActual().equals(propSRI.getAmbienteProduccion() + "");

        log.info("ambiente: {} props: {}", this.ambienteProduccion, propSRI.getAmbienteActual());
        log.info("Comprobantes electronicos se enviaran a ambiente de {} ", this.ambienteProduccion ? "PRODUCCION" : "PRUEBAS");
    }

    /**
     * Both paths are made absolute and normalized, so '..' segments collapse before the check.
     * With base /data, '/data/../etc/x' becomes '/etc/x' and is rejected. Because Path.startsWith
     * compares whole name elements, '/data2/x' is rejected too. The caller gets back the original
     * string, not the normalized path, and relative inputs are resolved against the process
     * working directory.
     */
    private String rutaDentroDeBase(String ruta) throws IOException {
        Path base = Paths.get(propSRI.getPathbase() + "/").toAbsolutePath().normalize();
        Path destino = Paths.get(ruta).toAbsolutePath().normalize();
        if (!destino.startsWith(base)) {
            throw new IOException("Ruta fuera del directorio base: " + ruta);
        }
        return ruta;
    }

    /**
     * Endpoint para enviar facturas al SRI.
     * 
     * @param jsonRequest   La solicitud JSON con los datos de la factura
     * 
     * @param requestHttp   La solicitud HTTP para obtener el RUC
     * 
     * @return Respuesta con el resultado del proceso de facturación
     */
    @PostMapping(value = { "enviaFacturav2" }, consumes = { "application/json" }, produces = {
            MediaType.APPLICATION_JSON_VALUE })
    public Object enviarFacturaV2(@RequestBody RequestBillDTO jsonRequest,
            HttpServletRequest requestHttp) throws Exception {
        log.info("Recibiendo solicitud de envio de factura");
        // No catch here, so anything the service throws propagates to GlobalExceptionHandler.
        return facturacionService.enviarFacturaV2(jsonRequest, requestHttp);
    }

    /**
     * Consulta el estado de autorización de un comprobante electrónico.
     * 
     * @param claveAcceso Clave de acceso del comprobante a consultar
     * @return Respuesta con el estado de autorización del SRI
     */
    @GetMapping(value = { "/consultaAutorizacion/{claveAcceso}" }, produces = { MediaType.APPLICATION_JSON_VALUE })
    public ApiRespuestaDTO consultaAutorizacion2(@PathVariable String claveAcceso) {
        // Delegates as received; no key parsing or path check happens in this method.
        return comprobanteService.consultaAutorizacion(claveAcceso);
    }

    /**
     * Genera y devuelve el PDF del RIDE (Representación Impresa del Documento
     * Electrónico)
     * de un comprobante electrónico.
     * 
     * @param claveAcceso Clave de acceso del comprobante
     * @return Bytes del archivo PDF generado; 404 si no existe el XML autorizado, 500 si falla el PDF
     */
    @GetMapping(value = { "/getPDF/{claveAcceso}" }, produces = { MediaType.APPLICATION_PDF_VALUE })
    public ResponseEntity<byte[]> getPdf(@PathVariable String claveAcceso) {

        byte[] inFileBytes = null;

        try {
            // Fixed key positions: characters 2–3 give the month folder, 4–7 the year folder and
            // 10–22 the 13-character RUC. A key shorter than 23 characters throws
            // StringIndexOutOfBoundsException, which the IOException catch does not handle, so it
            // reaches GlobalExceptionHandler as a 500.
            String ruc = claveAcceso.substring(10, 23);
            String anio = claveAcceso.substring(4, 8);
            String mes = claveAcceso.substring(2, 4);

            String pathFile = rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/"
                    + mes + "/" + claveAcceso + ".xml");

            // The target PDF sits beside the XML with the same base name.
            String pathPDF = rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/"
                    + mes + "/" + claveAcceso + ".pdf");

            String DirectorioBase = propSRI.getPathbase() + "/";

            ParametrosReporte parametro = new ParametrosReporte();

            // Seteando parametros

            parametro.setDirectorioBase(DirectorioBase);
            // The company logo is expected at RUC/RUC.png under the base directory and must pass
            // the same containment check.
            parametro.setLogo(rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" +
                    ruc + ".png"));

            // Generando PDF

            VisualizacionRideUtil.decodeArchivoBase64(pathFile, null, null, pathPDF, parametro);

            // The generator writes to disk, and the bytes are read back from there rather than
            // taken from the generator.
            inFileBytes = Files.readAllBytes(Paths.get(pathPDF));

        } catch (IOException e) {
            log.error("Error al genera el PDF", e);
            // A NoSuchFileException, for example when no PDF exists at pathPDF, maps to 404. Any
            // other IOException, including a path rejected by rutaDentroDeBase, maps to 500; both
            // cases return an empty body.
            return ResponseEntity.status(e instanceof NoSuchFileException ? HttpStatus.NOT_FOUND
                    : HttpStatus.INTERNAL_SERVER_ERROR).build();
        }

        return ResponseEntity.ok(inFileBytes);
    }

    /**
     * Endpoint para enviar el PDF y el XML de un comprobante adjuntos a un correo electrónico.
     * 
     * @param claveAcceso        La clave de acceso del comprobante.
     * @param correoAdquiriente  La dirección de correo a la cual se enviarán los
     *                           archivos.
     * @param cuerpo             El contenido HTML del correo.
     * @return ResponseEntity con el resultado de la operación.
     */
    @PostMapping({ "/sentPDF" })
    public ResponseEntity<?> sentEmailPDF(
            @RequestParam String claveAcceso,
            @RequestParam String correoAdquiriente,
            @RequestParam String cuerpo) {

        // Unlike getPdf, every exception here, including a too-short key, is caught and turned
        // into an error body.
        try {

            String ruc = claveAcceso.substring(10, 23);
            String anio = claveAcceso.substring(4, 8);
            String mes = claveAcceso.substring(2, 4);
            // Needs a key of at least 39 characters. Characters 24–26, 27–29 and 30–38 are joined
            // with hyphens; for example '001', '002' and '000000123' give '001-002-000000123' for
            // the subject line.
            String numeroComprobante = claveAcceso.substring(24, 27)
                    + "-" + claveAcceso.substring(27, 30)
                    + "-" + claveAcceso.substring(30, 39);

            String pathFile = rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/"
                    + mes + "/" + claveAcceso + ".xml");

            String pathPDF = rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/"
                    + mes + "/" + claveAcceso + ".pdf");

            String DirectorioBase = propSRI.getPathbase() + "/";

            ParametrosReporte parametro = new ParametrosReporte();

            // Seteando parametros

            parametro.setDirectorioBase(DirectorioBase);
            parametro.setLogo(rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" +
                    ruc + ".png"));

            log.info("Generando PDF para la clave de acceso: {}", claveAcceso);
            // Genera el PDF del comprobante
            VisualizacionRideUtil.decodeArchivoBase64(pathFile, null, null, pathPDF, parametro);

            CorreoModel correoModel = new CorreoModel();
            correoModel.setAsunto("Ha recibido un(a) Factura nuevo(a) No. " + numeroComprobante);
            correoModel.setCodigoEmail("BNg1IcQz48cIvU3hvbohcsKUVHWho7i9RhoiYmQQ3D4=");
            correoModel.setContenido(cuerpo);
            correoModel.setContentisHtml(true);
            correoModel.setDestinatarios(Arrays.asList(correoAdquiriente));

            // Convertir archivos a Base64
            List<FileModel> files = new ArrayList<>();

            String pdfBase64 = fileService.convertirArchivoABase64(pathPDF);
            String xmlBase64 = fileService.convertirArchivoABase64(pathFile);

            // Each attachment is added only when its Base64 conversion is non-null, so the mail
            // can go out with one attachment or none; the PDF precedes the XML.
            if (pdfBase64 != null) {
                files.add(new FileModel(pdfBase64, claveAcceso + ".pdf"));
            }

            if (xmlBase64 != null) {
                files.add(new FileModel(xmlBase64, claveAcceso + ".xml"));
            }

            correoModel.setArchivos(files);
            // CORREO_ENVIADO is reported only if sendEmail returns without throwing.
            correoService.sendEmail(correoModel);

            ApiRespuestaDTO apiResponse = ApiRespuestaDTO.correoEnviado(
                    EstadoFacturaEnum.CORREO_ENVIADO.getEstado(),
                    claveAcceso);

            return ResponseEntity.ok(apiResponse);

        } catch (Exception e) {
            log.error("Error al enviar el correo: {}", e.getMessage(), e);

            // The error body uses code E007, the cause's message when there is one (otherwise the
            // exception's own) and the literal ENVIAR_CORREO.
            ApiRespuestaDTO apiResponse = ApiRespuestaDTO.error(
                    EstadoFacturaEnum.FALLO_ENVIO_CORREO.getEstado(),
                    new ErrorComprobanteDTO(
                            claveAcceso,
                            CodigoRespuestasEnum.ERROR_ENVIO_CORREO.getCodigo(),
                            CodigoRespuestasEnum.ERROR_ENVIO_CORREO.getMensaje(),
                            e.getCause() != null ? e.getCause().getMessage() : e.getMessage(),
                            "ENVIAR_CORREO"));

            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(apiResponse);
        }
    }

    /**
     * Returns the stored authorized XML without generating anything, using the same key positions
     * and containment check as getPdf. Any IOException, whether the file is missing, unreadable or
     * outside the base directory, yields 404 with an empty body. A key shorter than 23 characters
     * escapes as a runtime exception to GlobalExceptionHandler.
     */
    @GetMapping(value = { "/getXML/{claveAcceso}" }, produces = { MediaType.APPLICATION_XML_VALUE })
    public ResponseEntity<?> getXML(@PathVariable String claveAcceso) {

        byte[] inFileBytes = null;

        try {
            String ruc = claveAcceso.substring(10, 23);
            String anio = claveAcceso.substring(4, 8);
            String mes = claveAcceso.substring(2, 4);

            String pathFile = rutaDentroDeBase(propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/"
                    + mes + "/" + claveAcceso + ".xml");

            // Leer los bytes del archivo XML
            inFileBytes = Files.readAllBytes(Paths.get(pathFile));

            // Devolver el archivo como respuesta
            return ResponseEntity.ok()
                    .contentType(MediaType.APPLICATION_XML)
                    .body(inFileBytes);
        } catch (IOException e) {

            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.NOT_FOUND).build();
        }
    }

}
