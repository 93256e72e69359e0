/*
 * Drives the invoice endpoints end to end through MockMvc, with a real database and real signing.
 * The SRI SOAP calls and the mail REST calls are answered by mock servers bound to the
 * application's own SOAP connector and RestTemplate. A static block prepares a temporary base
 * folder with the schema and a newly generated PKCS12 keystore, and the dynamic property source
 * points pathbase at it. Before each test both tables are emptied and a new SRI mock is created.
 * Expectations are queued in call order, reception before authorization, and are verified after
 * each test.
 */
package ec.tws2.back.contfiables.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.content;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.header;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withSuccess;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withUnauthorizedRequest;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.ws.test.client.ResponseCreators.withPayload;

import ec.tws2.back.contfiables.service.PeticionService;
import ec.tws2.back.contfiables.soapclient.SRISoapConnector;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.client.MockRestServiceServer;
import org.springframework.test.web.client.match.MockRestRequestMatchers;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;
import org.springframework.ws.test.client.MockWebServiceServer;
import org.springframework.xml.transform.StringSource;
import org.w3c.dom.Document;

/**
 * Los cinco servicios a traves del controlador, con PostgreSQL (base test), la firma real y el SRI
 * y el servicio de correo reemplazados solo aqui.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ComprobantesControllerTest {

    /**
     * The keystore is placed under this RUC, and characters 10 to 22 of CLAVE spell the same
     * value, so autorizado() finds the file that the app saves from the key.
     */
    private static final String RUC = "1790000000001";
    /**
     * A 49-digit access key. The tests expect it back as numeroAutorizacion and use it to name the
     * saved and mailed files.
     */
    private static final String CLAVE = "1712202601179000000000110010010000000011234567818";
    private static final Path BASE;

    static {
        // Runs when the class loads, before Spring asks for pathbase, so the folder and keystore
        // already exist when the context starts.
        try {
            BASE = Files.createTempDirectory("contfiables");
            Files.createDirectories(BASE.resolve("xsd"));
            // Copies the real schema so that validation of the built invoice runs against the same
            // file the app would use.
            Files.copy(Paths.get("datos/xsd/factura_V2.1.0.xsd"), BASE.resolve("xsd/factura_V2.1.0.xsd"));
            Files.createDirectories(BASE.resolve(RUC));
            // Calls the JDK's own keytool to create an RSA key pair in a PKCS12 store under the
            // RUC folder. waitFor blocks until the tool ends, so the store is written before any
            // test signs with it. The valid factura() calls encrypt this store password.
            new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-storetype", "PKCS12", "-keystore", BASE.resolve(RUC + "/firma.p12").toString(), "-alias",
                    "firma", "-keyalg", "RSA", "-dname", "CN=Prueba", "-storepass", "clave123").start().waitFor();
        } catch (Exception e) {
            // Any failure aborts class loading, so every test errors out instead of running
            // against a half-prepared folder.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void propiedades(DynamicPropertyRegistry registro) {
        // A fixed local database named test; its tables must exist once the context starts, which
        // the first test checks.
        registro.add("spring.datasource.url", () -> "jdbc:postgresql://localhost:5432/test");
        // The supplier is read lazily, after the static block has assigned BASE.
        registro.add("pathbase", BASE::toString);
    }

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @Autowired
    private SRISoapConnector soapConnector;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private PeticionService peticionService;

    @Value("${seguridad.clave}")
    private String claveAes;

    /**
     * Recreated in preparar, so queued SOAP expectations never carry over from one test to the
     * next.
     */
    private MockWebServiceServer sri;

    /** Comprobante que recibio el SRI, ya decodificado de Base64. */
    private String recibido = "<factura/>";

    @BeforeEach
    void preparar() {
        // Emptying both tables lets each test start from zero rows, which the resend and consulta
        // tests rely on.
        jdbc.update("DELETE FROM t_comprobante");
        jdbc.update("DELETE FROM t_peticion");
        // Binding replaces the connector's message sender, so every SOAP call the app makes during
        // the test reaches this mock.
        sri = MockWebServiceServer.createServer(soapConnector);
    }

    @AfterEach
    void verificarSri() {
        // Fails the test when any queued SRI expectation went unused. Together with the mock's
        // failure on unexpected calls, this is how the tests fix the exact number of SOAP
        // exchanges.
        sri.verify();
    }

    @Test
    void contextoArrancaConLasTablas() {
        // Zero rows right after preparar shows that both tables exist and that the deletes ran.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM t_peticion", Integer.class)).isZero();
        assertThat(jdbc.queryForObject("SELECT count(*) FROM t_comprobante", Integer.class)).isZero();
    }

    @Test
    void enviaFacturaFirmadaYLaGuardaAutorizada() throws Exception {
        // Only two SOAP exchanges are queued, so the second send further down must be answered
        // without reaching the SRI, because any extra call fails against the mock.
        recepcion("RECIBIDA", "");
        autorizacion("AUTORIZADO", "");
        // The mock sends the authorization time with an offset, and the response is expected to
        // carry it without the offset.
        enviar(factura("1", "clave123")).andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("AUTORIZADO"))
                .andExpect(jsonPath("$.numeroAutorizacion").value(CLAVE))
                .andExpect(jsonPath("$.fechaAutorizacion").value("2026-12-17T10:00:00"));

        // El SRI recibe el XML firmado, codificado en Base64 una sola vez.
        assertThat(recibido).startsWith("<?xml").contains("<factura id=\"comprobante\" version=\"2.1.0\">")
                .contains("Signature").contains("URI=\"#comprobante\"");
        // queryForMap throws unless exactly one row matches, so this also checks that one request
        // row exists per key.
        assertThat(jdbc.queryForMap("SELECT estado, numero_autorizacion FROM t_peticion WHERE clave_acceso = ?", CLAVE))
                .containsEntry("estado", "AUTORIZADO").containsEntry("numero_autorizacion", CLAVE);
        // The saved file holds the whole autorizacion element, including the signed invoice echoed
        // back inside it.
        assertThat(Files.readString(autorizado())).contains("<estado>AUTORIZADO</estado>").contains("Signature");

        // Reenviada, responde desde la fila guardada sin llamar al SRI.
        enviar(factura("1", "clave123")).andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("AUTORIZADO"));
    }

    @Test
    void rechazaAmbienteDistintoEstructuraInvalidaYClaveDeFirmaErrada() throws Exception {
        // No SOAP expectations are queued in this test, so each of the three rejections must
        // happen before any SRI call. An ambiente of 2 is refused with E006.
        enviar(factura("2", "clave123")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errores[0].codigo").value("E006"));
        // A one-digit estab breaks the schema, which is reported as DEVUELTA with SRI004 without
        // contacting the SRI.
        enviar(factura("1", "clave123").replace("\"estab\": \"001\"", "\"estab\": \"1\"")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.estado").value("DEVUELTA"))
                .andExpect(jsonPath("$.errores[0].codigo").value("SRI004"));
        // A password that cannot open the keystore makes signing fail, and this is reported as an
        // internal error, E001, rather than a client error.
        enviar(factura("1", "otra")).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.estado").value("ERROR"))
                .andExpect(jsonPath("$.errores[0].codigo").value("E001"));
    }

    @Test
    void devueltaConClaveRegistradaConsultaLaAutorizacion() throws Exception {
        // Identificador 43 with this text marks a key that was already registered. The flow is
        // expected to go on to the authorization query instead of failing, which the queued
        // authorization reply confirms.
        recepcion("DEVUELTA", "<mensaje><identificador>43</identificador><mensaje>CLAVE ACCESO REGISTRADA</mensaje>"
                + "<tipo>ERROR</tipo></mensaje>");
        autorizacion("AUTORIZADO", "");
        enviar(factura("1", "clave123")).andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("AUTORIZADO"));
    }

    @Test
    void noAutorizadoDevuelveLosMensajesDelSri() throws Exception {
        recepcion("RECIBIDA", "");
        // The SRI message identificador becomes the error codigo and its mensaje the error text.
        autorizacion("NO AUTORIZADO", "<mensaje><identificador>39</identificador><mensaje>FIRMA INVALIDA</mensaje>"
                + "<informacionAdicional>Firma no valida</informacionAdicional><tipo>ERROR</tipo></mensaje>");
        enviar(factura("1", "clave123")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.estado").value("NO AUTORIZADO"))
                .andExpect(jsonPath("$.errores[0].codigo").value("39"))
                .andExpect(jsonPath("$.errores[0].mensaje").value("FIRMA INVALIDA"));
        // A NO AUTORIZADO outcome is still stored as the request state.
        assertThat(jdbc.queryForObject("SELECT estado FROM t_peticion", String.class)).isEqualTo("NO AUTORIZADO");
    }

    @Test
    void sinAutorizacionesEnElSri() throws Exception {
        recepcion("RECIBIDA", "");
        // Two empty authorization replies are queued, and verify requires the send and the later
        // consulta to use both of them between them.
        autorizacion(null, "");
        autorizacion(null, "");
        enviar(factura("1", "clave123")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.errores[0].codigo").value("E003"));
        // With no authorization entries, the consulta answers 400 with estado NO ENCONTRADA.
        mvc.perform(get("/consultaAutorizacion/" + CLAVE)).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.estado").value("NO ENCONTRADA"));
    }

    @Test
    void consultaAutorizacion() throws Exception {
        // Seeds a RECIBIDA row directly, so the consulta path runs without a prior send or
        // reception call.
        jdbc.update("INSERT INTO t_peticion (estado, clave_acceso, ruc) VALUES ('RECIBIDA', ?, ?)", CLAVE, RUC);
        autorizacion("AUTORIZADO", "");
        // No reception runs here, so the authorization reply echoes the initial value of recibido
        // as its comprobante. ambiente in the JSON is the text taken from that reply.
        mvc.perform(get("/consultaAutorizacion/" + CLAVE)).andExpect(status().isOk())
                .andExpect(jsonPath("$.estado").value("AUTORIZADO"))
                .andExpect(jsonPath("$.ambiente").value("PRUEBAS"));
        // The consulta updates the stored state, which is checked both in SQL and through the
        // service.
        assertThat(jdbc.queryForObject("SELECT estado FROM t_peticion", String.class)).isEqualTo("AUTORIZADO");
        assertThat(peticionService.findEstadoByClaveAcceso(CLAVE)).isEqualTo("AUTORIZADO");

        // This key differs from CLAVE in its sequence and final digits, has no row and has no
        // queued SRI reply. PENDIENTE with SRI005 must therefore be answered without any SOAP
        // call.
        mvc.perform(get("/consultaAutorizacion/1712202601179000000000110010010000000991234567811"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.estado").value("PENDIENTE"))
                .andExpect(jsonPath("$.errores[0].codigo").value("SRI005"));
    }

    @Test
    void getXML() throws Exception {
        enviarAutorizada();
        // The content is read as UTF-8 explicitly, because MockMvc falls back to ISO-8859-1 when
        // the response names no charset.
        String xml = mvc.perform(get("/getXML/" + CLAVE)).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        // The endpoint must return exactly the content of the saved file.
        assertThat(xml).isEqualTo(Files.readString(autorizado())).contains(CLAVE);
        // A key with nothing saved answers 404 rather than an empty body.
        mvc.perform(get("/getXML/1712202601179000000000110010010000000991234567811"))
                .andExpect(status().isNotFound());
    }

    @Test
    void getPDF() throws Exception {
        enviarAutorizada();
        byte[] pdf = mvc.perform(get("/getPDF/" + CLAVE)).andExpect(status().isOk()).andReturn().getResponse()
                .getContentAsByteArray();
        // PDFBox extracts the page text, so the assertions check visible content instead of raw
        // PDF bytes.
        try (PDDocument documento = PDDocument.load(pdf)) {
            assertThat(new PDFTextStripper().getText(documento)).contains("EMPRESA DE PRUEBA S.A.", RUC,
                    "001-001-000000001", CLAVE, "JUAN PEREZ", "Servicio de consultoria", "Soporte tecnico", "34.50");
        }
        mvc.perform(get("/getPDF/1712202601179000000000110010010000000991234567811"))
                .andExpect(status().isNotFound());
    }

    @Test
    void sentPDFEnviaRideYXml() throws Exception {
        enviarAutorizada();
        // Binding swaps the shared RestTemplate's request factory, so the app's mail calls go to
        // these expectations, which must arrive in the order declared.
        MockRestServiceServer correo = MockRestServiceServer.bindTo(restTemplate).build();
        // Login is a form post, and the matcher checks that it carries the configured user and
        // password fields.
        correo.expect(requestTo("http://localhost:8082/auth/token"))
                .andExpect(content().string(containsString("username=contfiables&password=clave-correo")))
                .andRespond(withSuccess("{\"access_token\":\"a1\",\"refresh_token\":\"r1\"}", MediaType.APPLICATION_JSON));
        // The send call must carry the access token from the login reply as a Bearer header and
        // attach both the PDF and the XML, named after the key.
        correo.expect(requestTo("http://localhost:8082/correo/enviar"))
                .andExpect(header("Authorization", "Bearer a1"))
                .andExpect(MockRestRequestMatchers.jsonPath("$.destinatarios[0]").value("juan.perez@example.com"))
                .andExpect(MockRestRequestMatchers.jsonPath("$.asunto")
                        .value("Ha recibido un(a) Factura nuevo(a) No. 001-001-000000001"))
                .andExpect(MockRestRequestMatchers.jsonPath("$.archivos[*].nombre")
                        .value(containsInAnyOrder(CLAVE + ".pdf", CLAVE + ".xml")))
                .andRespond(withSuccess());
        // Logout returns the refresh token from the login reply, so the session is closed after
        // sending.
        correo.expect(requestTo("http://localhost:8082/auth/logout"))
                .andExpect(content().string(containsString("refresh_token=r1"))).andRespond(withSuccess());

        enviarCorreo().andExpect(status().isOk()).andExpect(jsonPath("$.estado").value("CORREO_ENVIADO"));
        // Fails if any of the three expected calls was not made.
        correo.verify();
    }

    @Test
    void sentPDFSinSesionEnElServicioDeCorreo() throws Exception {
        enviarAutorizada();
        MockRestServiceServer correo = MockRestServiceServer.bindTo(restTemplate).build();
        // Only the login is expected. A 401 there must stop the flow, since any further request
        // would fail against the mock.
        correo.expect(requestTo("http://localhost:8082/auth/token")).andRespond(withUnauthorizedRequest());

        // A failed mail session is reported as 500 with FALLO_ENVIO_CORREO and code E007.
        enviarCorreo().andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.estado").value("FALLO_ENVIO_CORREO"))
                .andExpect(jsonPath("$.errores[0].codigo").value("E007"));
        correo.verify();
    }

    private ResultActions enviarCorreo() throws Exception {
        // The mail request sends its values as request parameters, not as a JSON body.
        return mvc.perform(post("/sentPDF").param("claveAcceso", CLAVE)
                .param("correoAdquiriente", "juan.perez@example.com").param("cuerpo", "<p>Su factura</p>"));
    }

    /**
     * Queues one reception and one authorization reply and sends a valid invoice, which leaves an
     * AUTORIZADO row and the saved file for the retrieval tests.
     */
    private void enviarAutorizada() throws Exception {
        recepcion("RECIBIDA", "");
        autorizacion("AUTORIZADO", "");
        enviar(factura("1", "clave123")).andExpect(jsonPath("$.estado").value("AUTORIZADO"));
    }

    private ResultActions enviar(String json) throws Exception {
        return mvc.perform(post("/enviaFacturav2").contentType(MediaType.APPLICATION_JSON).content(json));
    }

    private String factura(String ambiente, String claveFirma) throws Exception {
        // Uses the same AES/ECB/PKCS5 setting and hex key that Seguridad uses to decrypt, so the
        // app recovers the plain signing password.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(claveAes), "AES"));
        String cifrada = Base64.getEncoder().encodeToString(cipher.doFinal(claveFirma.getBytes(StandardCharsets.UTF_8)));
        // Loads the invoice template from the test classpath and fills in the encrypted password
        // and the ambiente. String.replace leaves the text unchanged when the exact pattern,
        // spacing included, is absent.
        return new String(getClass().getResourceAsStream("/factura.json").readAllBytes(), StandardCharsets.UTF_8)
                .replace("CLAVE_FIRMA", cifrada).replace("\"ambiente\": \"1\"", "\"ambiente\": \"" + ambiente + "\"");
    }

    private Path autorizado() {
        // Follows the layout guardarAutorizacion builds: RUC folder, then autorizados, then year
        // and month folders taken from characters 4 to 7 and 2 to 3 of CLAVE. The literal folder
        // name assumes the autorizados property holds that same text.
        return BASE.resolve(RUC + "/autorizados/2026/12/" + CLAVE + ".xml");
    }

    /** La recepcion guarda el comprobante recibido y responde con el estado y los mensajes dados. */
    private void recepcion(String estado, String mensajes) {
        // The matcher runs when the app sends, so recibido is set before the later authorization
        // reply reads it.
        sri.expect((uri, mensaje) -> {
            DOMResult dom = new DOMResult();
            try {
                // Copies the SOAP payload into a DOM so that the xml element can be found by tag
                // name.
                TransformerFactory.newInstance().newTransformer().transform(mensaje.getPayloadSource(), dom);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The element text is the Base64 form of the byte array. Decoding it once must already
            // give XML starting with the declaration, which shows that the content was not encoded
            // twice.
            String xml = ((Document) dom.getNode()).getElementsByTagName("xml").item(0).getTextContent();
            recibido = new String(Base64.getDecoder().decode(xml), StandardCharsets.UTF_8);
        }).andRespond(withPayload(new StringSource(
                "<ns2:validarComprobanteResponse xmlns:ns2=\"http://ec.gob.sri.ws.recepcion\"><RespuestaRecepcionComprobante>"
                        + "<estado>" + estado + "</estado><comprobantes><comprobante><claveAcceso>" + CLAVE
                        + "</claveAcceso><mensajes>" + mensajes + "</mensajes></comprobante></comprobantes>"
                        + "</RespuestaRecepcionComprobante></ns2:validarComprobanteResponse>")));
    }

    /** La autorizacion responde con el comprobante recibido; estado null da una lista vacia. */
    private void autorizacion(String estado, String mensajes) {
        // The empty matcher accepts any request. The response is built in a lambda, so recibido is
        // read when the call arrives, after the reception matcher has set it, rather than when the
        // expectation is queued.
        sri.expect((uri, mensaje) -> {
        }).andRespond((uri, solicitud, fabrica) -> withPayload(new StringSource(
                "<ns2:autorizacionComprobanteResponse xmlns:ns2=\"http://ec.gob.sri.ws.autorizacion\">"
                        + "<RespuestaAutorizacionComprobante><autorizaciones>"
                        + (estado == null ? "" : "<autorizacion><estado>" + estado + "</estado><numeroAutorizacion>"
                                + CLAVE + "</numeroAutorizacion><fechaAutorizacion>2026-12-17T10:00:00-05:00"
                                + "</fechaAutorizacion><ambiente>PRUEBAS</ambiente><comprobante><![CDATA[" + recibido
                                + "]]></comprobante><mensajes>" + mensajes + "</mensajes></autorizacion>")
                        + "</autorizaciones></RespuestaAutorizacionComprobante></ns2:autorizacionComprobanteResponse>"))
                .createResponse(uri, solicitud, fabrica));
    }
}
