/*
 * SUSTITUTO (stand-in) del servicio de correo y de su inicio de sesion, para probar el envio del
 * RIDE sin ellos. Solo usa el JDK; en lugar de enviar, escribe cada correo en una carpeta de
 * salida. Ver README, seccion "Sustitutos".
 *
 * Arranque: java stubs/CorreoSimulado.java [puerto] [carpeta]   (8082 y outbox por defecto)
 * Usuario y clave que acepta: variables CORREO_USUARIO y CORREO_CLAVE (contfiables / clave-correo).
 *
 *   POST /auth/token      grant_type=password, username, password -> access_token, refresh_token
 *   POST /auth/logout     refresh_token -> cierra la sesion
 *   POST /correo/enviar   JSON del correo con "Authorization: Bearer <access_token>"
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CorreoSimulado {

    private static final String USUARIO = System.getenv().getOrDefault("CORREO_USUARIO", "contfiables");
    private static final String CLAVE = System.getenv().getOrDefault("CORREO_CLAVE", "clave-correo");

    /** Sesiones abiertas: refresh_token -> access_token. */
    private static final Map<String, String> sesiones = new ConcurrentHashMap<>();
    private static final AtomicInteger enviados = new AtomicInteger();
    private static Path salida;

    public static void main(String[] args) throws Exception {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        salida = Paths.get(args.length > 1 ? args[1] : "outbox");
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
        servidor.createContext("/auth/token", CorreoSimulado::token);
        servidor.createContext("/auth/logout", CorreoSimulado::logout);
        servidor.createContext("/correo/enviar", CorreoSimulado::enviar);
        servidor.start();
        System.out.println("Servicio de correo simulado en http://localhost:" + puerto + ", salida en " + salida.toAbsolutePath());
    }

    private static void token(HttpExchange intercambio) throws IOException {
        Map<String, String> formulario = formulario(intercambio);
        if (!"password".equals(formulario.get("grant_type")) || !USUARIO.equals(formulario.get("username"))
                || !CLAVE.equals(formulario.get("password"))) {
            responder(intercambio, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String acceso = UUID.randomUUID().toString();
        String refresco = UUID.randomUUID().toString();
        sesiones.put(refresco, acceso);
        responder(intercambio, 200, "{\"access_token\":\"" + acceso + "\",\"refresh_token\":\"" + refresco
                + "\",\"token_type\":\"bearer\"}");
    }

    private static void logout(HttpExchange intercambio) throws IOException {
        String refresco = formulario(intercambio).get("refresh_token");
        responder(intercambio, refresco != null && sesiones.remove(refresco) != null ? 200 : 400, "{}");
    }

    @SuppressWarnings("unchecked")
    private static void enviar(HttpExchange intercambio) throws IOException {
        String autorizacion = String.valueOf(intercambio.getRequestHeaders().getFirst("Authorization"));
        if (!autorizacion.startsWith("Bearer ") || !sesiones.containsValue(autorizacion.substring(7))) {
            responder(intercambio, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        Map<String, Object> correo;
        try {
            correo = (Map<String, Object>) new Json(new String(intercambio.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).valor();
        } catch (RuntimeException e) {
            responder(intercambio, 400, "{\"error\":\"JSON no valido\"}");
            return;
        }
        Path carpeta = salida.resolve(String.format("%04d", enviados.incrementAndGet()));
        Files.createDirectories(carpeta);
        Files.writeString(carpeta.resolve("correo.txt"), "Para: " + correo.get("destinatarios") + "\nAsunto: "
                + correo.get("asunto") + "\nHTML: " + correo.get("contentisHtml") + "\nCodigo: " + correo.get("codigoEmail") + "\n");
        Files.writeString(carpeta.resolve("contenido.html"), String.valueOf(correo.get("contenido")));
        Object archivos = correo.get("archivos");
        for (Object archivo : archivos instanceof List ? (List<Object>) archivos : List.of()) {
            Map<String, Object> adjunto = (Map<String, Object>) archivo;
            Files.write(carpeta.resolve(Paths.get(String.valueOf(adjunto.get("nombre"))).getFileName()),
                    Base64.getDecoder().decode(String.valueOf(adjunto.get("base64"))));
        }
        System.out.println("Correo guardado en " + carpeta.toAbsolutePath());
        responder(intercambio, 200, "{\"mensaje\":\"Correo enviado\"}");
    }

    private static Map<String, String> formulario(HttpExchange intercambio) throws IOException {
        Map<String, String> valores = new HashMap<>();
        for (String par : new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                valores.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return valores;
    }

    private static void responder(HttpExchange intercambio, int codigo, String json) throws IOException {
        byte[] cuerpo = json.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "application/json");
        intercambio.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream os = intercambio.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    /** Lector JSON minimo: objetos, listas, textos, numeros, true, false y null. */
    private static class Json {
        private final String texto;
        private int pos;

        Json(String texto) {
            this.texto = texto;
        }

        Object valor() {
            saltarEspacios();
            char c = texto.charAt(pos);
            if (c == '{') {
                Map<String, Object> objeto = new LinkedHashMap<>();
                pos++;
                while (siguiente() != '}') {
                    String clave = (String) valor();
                    esperar(':');
                    objeto.put(clave, valor());
                    if (siguiente() == ',') pos++;
                }
                pos++;
                return objeto;
            }
            if (c == '[') {
                List<Object> lista = new ArrayList<>();
                pos++;
                while (siguiente() != ']') {
                    lista.add(valor());
                    if (siguiente() == ',') pos++;
                }
                pos++;
                return lista;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                pos++;
                while ((c = texto.charAt(pos++)) != '"') {
                    if (c == '\\') {
                        c = texto.charAt(pos++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(texto.substring(pos, pos + 4), 16);
                            pos += 4;
                        } else {
                            c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                        }
                    }
                    sb.append(c);
                }
                return sb.toString();
            }
            int inicio = pos;
            while (pos < texto.length() && ",}] \t\r\n".indexOf(texto.charAt(pos)) < 0) pos++;
            String palabra = texto.substring(inicio, pos);
            return palabra.equals("null") ? null : palabra.equals("true") || palabra.equals("false")
                    ? Boolean.valueOf(palabra) : Double.valueOf(palabra);
        }

        private char siguiente() {
            saltarEspacios();
            return texto.charAt(pos);
        }

        private void esperar(char c) {
            if (siguiente() != c) throw new IllegalArgumentException("Se esperaba " + c + " en " + pos);
            pos++;
        }

        private void saltarEspacios() {
            while (Character.isWhitespace(texto.charAt(pos))) pos++;
        }
    }
}
