package ec.tws2.back.contfiables.service.impl;

import ec.tws2.back.contfiables.models.email.CorreoModel;
import ec.tws2.back.contfiables.service.CorreoService;
import ec.tws2.back.contfiables.utils.Seguridad;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class CorreoServiceImpl implements CorreoService {

	@Autowired
	private Environment env;

	@Autowired
	private Seguridad seguridad;

	@Autowired
	RestTemplate restTemplate;

	/**
	 * Password-grant token request. Credentials sit encrypted in properties and are decrypted on
	 * each call. Any failure is thrown with its cause.
	 */
	public Map<String, Object> getToken() {

		Map<String, Object> tokenModel = null;
		try {

			String url = env.getProperty("auth.correo.url") + "/token";

			String username = env.getProperty("auth.correo.username");
			String password = env.getProperty("auth.correo.password");

			// datos para enviar la petición

			MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
			params.add("username", seguridad.decrypt(username));
			params.add("password", seguridad.decrypt(password));
			params.add("client_id", "logueoBack");
			params.add("grant_type", "password");

			// Headers para la petición
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(params, headers);

			// Enviar petición

			ResponseEntity<Map> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, Map.class);

			tokenModel = response.getBody();

		} catch (Exception e) {
			throw new RuntimeException("Error al obtener el token: " + e.getMessage(), e);
		}

		return tokenModel;
	}

	/**
	 * Ends the session tied to the refresh token. Failures are only printed and never thrown, so a
	 * failed logout cannot mask a send result.
	 */
	public void logOut(String refreshToken) {
		try {

			String url = env.getProperty("auth.correo.url") + "/logout";

			// datos para enviar la petición

			MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
			params.add("refresh_token", refreshToken);
			params.add("client_id", "logueoBack");

			// Headers para la petición
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(params, headers);

			// Enviar petición

			ResponseEntity<Map> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, Map.class);

			System.out.println("sesion cerrada " + response.getBody());

		} catch (Exception e) {
			System.out.println("ERROR AL CERRAR LA SESION");
		}

	}

	/**
	 * Each mail fetches its own token and logs out afterwards. A failed sign-in, or a token response
	 * with no body, ends in a wrapped exception with no logout.
	 */
	@Override
	public String sendEmail(CorreoModel correoModel) {

		String refreshToken = null;

		try {
			String url = env.getProperty("correo.service.url");

			// Headers para la petición
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			// Obtener el token
			Map<String, Object> tokenModel = getToken();

			// Kept before sending so the finally block can close the session even when the send
			// fails.
			refreshToken = tokenModel.get("refresh_token").toString();

			headers.setBearerAuth(tokenModel.get("access_token").toString());

			// Crear el request con el modelo
			HttpEntity<CorreoModel> request = new HttpEntity<>(correoModel, headers);

			// Realizar la petición POST
			ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, request, String.class);

			// Verificar el código de estado de la respuesta
			if (response.getStatusCode() == HttpStatus.OK) {
				return response.getBody();

			} else {
				throw new RuntimeException("Error en la solicitud: " + response.getStatusCode());
			}

		} catch (Exception e) {
			throw new RuntimeException("Error en la solicitud: ", e);
		}

		finally {

			if (refreshToken != null) {
				logOut(refreshToken);
			}

		}

	}

}
