/*
 * Sends an invoice through the SRI reception and authorization services and keeps a TPeticion
 * record of its state. enviarFacturaV2 checks the environment, validates the invoice against the
 * XSD and looks up the stored record by access key, returning early when that record is already
 * authorized. Otherwise it serializes the invoice, writes the XML, signs it in place with a PKCS12
 * certificate and sends the bytes to the production or test endpoint. When the SRI answers
 * RECIBIDA, it queries authorization and saves the resulting state. segmentoRuta screens every
 * value joined into a file path, and SRI rejections surface as SriException with
 * ErrorComprobanteDTO lists.
 */
package ec.tws2.back.contfiables.service.impl;

import ec.tws2.back.contfiables.enums.CodigoRespuestasEnum;
import ec.tws2.back.contfiables.enums.EstadoFacturaEnum;
import ec.tws2.back.contfiables.exception.SriException;
import ec.tws2.back.contfiables.models.DTO.CertInformation;
import ec.tws2.back.contfiables.models.DTO.RequestBillDTO;
import ec.tws2.back.contfiables.models.api.ApiRespuestaDTO;
import ec.tws2.back.contfiables.models.api.ErrorComprobanteDTO;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.Autorizacion;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.AutorizacionComprobante;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.AutorizacionComprobanteResponse;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.Mensaje;
import ec.tws2.back.contfiables.models.comprobantesSRI.factura2_1_0.Factura;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ValidarComprobante;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ValidarComprobanteResponse;
import ec.tws2.back.contfiables.models.entity.TPeticion;
import ec.tws2.back.contfiables.service.ComprobanteService;
import ec.tws2.back.contfiables.service.FacturacionService;
import ec.tws2.back.contfiables.service.PeticionService;
import ec.tws2.back.contfiables.soapclient.SRISoapConnector;
import ec.tws2.back.contfiables.utils.FechaUtils;
import ec.tws2.back.contfiables.utils.FirmaXades;
import ec.tws2.back.contfiables.utils.JaxbToXML;
import ec.tws2.back.contfiables.utils.MapearRespuestaSriUtils;
import ec.tws2.back.contfiables.utils.PropiedadesSRI;
import ec.tws2.back.contfiables.utils.Seguridad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;

@Service
public class FacturacionServiceImpl implements FacturacionService {

	private static final Logger log = LoggerFactory.getLogger(FacturacionServiceImpl.class);

	private final PeticionService peticionService;
	private final PropiedadesSRI propSRI;
	private final SRISoapConnector soapConnector;
	private final Seguridad seguridad;
	private final ComprobanteService comprobanteService;

	/**
	 * Order matters here: environment and XSD checks run before any database or file work, so a
	 * rejected invoice leaves no record or file behind.
	 */
	@Override
	public ApiRespuestaDTO enviarFacturaV2(RequestBillDTO requestBillDTO, HttpServletRequest requestHttp)
			throws Exception {

		Factura factura = requestBillDTO.getFactura();

		// Validar ambiente
		if (!factura.getInfoTributaria().getAmbiente().equals(propSRI.getAmbienteActual())) {
			String ambienteactual = propSRI.isAmbienteProduccion() ? "Producción" : "Pruebas";
			throw new SriException(EstadoFacturaEnum.ERROR.getEstado(),
					List.of(new ErrorComprobanteDTO(factura.getInfoTributaria().getClaveAcceso(), 
							CodigoRespuestasEnum.SRI_AMBIENTE_NO_COINCIDE.getCodigo(),
							CodigoRespuestasEnum.SRI_AMBIENTE_NO_COINCIDE.getMensaje(),
							"El ambiente del comprobante no coincide con el ambiente actual: "+ambienteactual,
							EstadoFacturaEnum.ERROR.getEstado())));
		}

		CertInformation certInformation = requestBillDTO.getCertInformation();

		String claveAcceso = factura.getInfoTributaria().getClaveAcceso();
		String ruc = factura.getInfoTributaria().getRuc();

		// Throws SriException with state DEVUELTA on any schema or serialization failure.
		validarFactura(factura);
		// The return value is ignored; the call is made only for its exception, because
		// claveAcceso and ruc later become folder and file names.
		segmentoRuta(claveAcceso);
		segmentoRuta(ruc);
		log.info("Clave de acceso: {}", claveAcceso);

		
		TPeticion peticiondb = peticionService.findbyClaveAcceso(claveAcceso);
		log.info("Petición encontrada en la base de datos: {}", peticiondb);

		// Verificar estado del comprobante existente en la base de datos
		if (peticiondb != null) {
			// This is non-null only for a stored AUTORIZADO record. For any other stored state,
			// execution falls through and the existing record is reused for a new submission.
			ApiRespuestaDTO respuestaVerificacion = verificarEstadoComprobanteAlmacenadoEnBaseDeDatos(claveAcceso,
					peticiondb);
			if (respuestaVerificacion != null) {
				log.info("Comprobante ya existe en la base de datos, estado: {}",
						peticiondb.getEstado());
				return respuestaVerificacion;
			}

		}

		if (peticiondb == null) {
			log.info("No se encontró la petición en la base de datos, creando una nueva.");
			// Crear entidad nueva petición
			peticiondb = TPeticion.instanciaNuevoRegistro(requestHttp.getRemoteAddr(), 
					factura.getInfoTributaria().getSecuencial(),
					claveAcceso, ruc,
					propSRI.getAmbienteString());
		}

		// Set on the JAXB object before serialization so they appear in the XML that gets signed.
		factura.setId("comprobante");
		factura.setVersion("2.1.0");

		JaxbToXML utilXML = new JaxbToXML(propSRI);

		// The certificate lives under the issuer's ruc folder, and its file name is screened so it
		// cannot leave that folder.
		String pathFileJks = propSRI.getPathbase() + "/" + ruc + "/"
				+ segmentoRuta(certInformation.getNombreArchivoFirma());
		String password = seguridad.decrypt(certInformation.getClaveFirma());

		log.info("Ruta del archivo JKS: {}", pathFileJks);
		// The decrypted password is passed twice, for both the keystore and the private key.
		FirmaXades firmador = new FirmaXades("PKCS12", pathFileJks, password, password);

		Document documentoFactura = utilXML.objectToDocument(factura);

		// Escribir el documento XMl en archivo
		String pathFirmado = propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getFirmados() + "/" + claveAcceso
				+ ".xml";
		// The unsigned XML is written to the signed-files folder, and the next call overwrites
		// that same path with the signed version.
		utilXML.documentToFile(documentoFactura, pathFirmado);

		// firmar el documento
		firmador.processFileOutput(pathFirmado, pathFirmado);

		File firmado = new File(pathFirmado);

		// The signed file is reloaded from disk, so the bytes sent are exactly what the signer
		// wrote.
		byte[] bytesComprobante = utilXML.documentoToBase64Bytes(firmador.loadDocumentFromFile(firmado));

		ValidarComprobante request = new ValidarComprobante();
		request.setXml(bytesComprobante);

		
		// Saved before the SOAP call, so the request exists in the database even if sending
		// throws.
		peticionService.guardarPeticion(peticiondb);
		ValidarComprobanteResponse respuesta = propSRI.isAmbienteProduccion()
				? soapConnector.enviaComprobanteProduccion(request)
				: soapConnector.enviaComprobantePruebas(request);

		ApiRespuestaDTO respuestaSriDTO = MapearRespuestaSriUtils
				.mapearRespuestaSRI(respuesta.getRespuestaRecepcionComprobante());
		log.info("Respuesta del SRI: {}", respuestaSriDTO);

		// Only RECIBIDA deletes the local signed file and moves on to the authorization query; the
		// saved state lets the next step reload the record.
		if (respuestaSriDTO.getEstado().equals(EstadoFacturaEnum.RECIBIDA.getEstado())) {
			firmado.delete();
			peticiondb.setEstado(respuestaSriDTO.getEstado());
			peticionService.guardarPeticion(peticiondb);
			return validarRespuestaAutorizacionSri(claveAcceso, utilXML);
		}

		// For any other reception state, comprobanteService decides whether to return its own
		// error response; when it returns null, the mapped SRI response is returned as is.
		ApiRespuestaDTO validacion = comprobanteService.validarComprobanteDevuelto(respuesta);

		if (validacion != null) {
			log.info("Comprobante devuelto con errores: {}", validacion);
			return validacion;
		}

		return respuestaSriDTO;
	}
	// Método privado para validar la respuesta de autorización

	private ApiRespuestaDTO validarRespuestaAutorizacionSri(String claveAcceso, JaxbToXML utilXML) {
		// Queries authorization on the same environment used for sending. An empty list throws
		// ERROR_COMPROBANTE_NO_ENCONTRADO, and only the first authorization in the list is used.
		AutorizacionComprobante requestComprobante = new AutorizacionComprobante();

		requestComprobante.setClaveAccesoComprobante(claveAcceso);
		AutorizacionComprobanteResponse respuestaConsultaComprobate = propSRI
				.isAmbienteProduccion()
				? soapConnector.consultaAutorizacionProduccion(requestComprobante)
				: soapConnector.consultaAutorizacionPruebas(requestComprobante);
				
		List<Autorizacion> comprobantes = respuestaConsultaComprobate.getRespuestaAutorizacionComprobante().getAutorizaciones().getAutorizacion();
		if (comprobantes.isEmpty()){
			log.error("No se encontró el comprobante en el sri con clave de acceso: {}", claveAcceso);
			throw new SriException(EstadoFacturaEnum.ERROR.getEstado(),
					List.of(new ErrorComprobanteDTO(claveAcceso, 
							CodigoRespuestasEnum.ERROR_COMPROBANTE_NO_ENCONTRADO.getCodigo(),
							CodigoRespuestasEnum.ERROR_COMPROBANTE_NO_ENCONTRADO.getMensaje(),
							CodigoRespuestasEnum.ERROR_COMPROBANTE_NO_ENCONTRADO.getMensaje(),
							EstadoFacturaEnum.ERROR.getEstado())));
		}

		Autorizacion autorizacion = comprobantes.get(0);
		
		// The record is read again from the database, so the copy updated next is the one saved
		// after reception.
		return respuestaConsultaComprobante(autorizacion, utilXML, claveAcceso, peticionService.findbyClaveAcceso(claveAcceso));
	}

	/**
	 * AUTORIZADO stores the authorized XML, copies number, date and environment into the record,
	 * saves it and returns success. Any other state saves that state and throws with one error per
	 * SRI message.
	 */
	private ApiRespuestaDTO respuestaConsultaComprobante(Autorizacion autorizacion, JaxbToXML utilXML, String claveAcceso,TPeticion peticiondb) {
		  if (autorizacion.getEstado().equals(EstadoFacturaEnum.AUTORIZADO.getEstado())) {

		  try {
		  utilXML.guardarAutorizacion(autorizacion, claveAcceso);
		  } 		  catch (Exception e) {

		  // If the XML cannot be stored, the record is not updated; the exception carries the
		  // AUTORIZADO state while its error entry carries ERROR.
		  log.error("Error al guardar la autorización del comprobante: {}", claveAcceso,
		  e); throw new SriException(EstadoFacturaEnum.AUTORIZADO.getEstado(),
		  List.of(new ErrorComprobanteDTO(claveAcceso,
		  CodigoRespuestasEnum.ERROR_ALMACENAR_COMPROBANTE.getCodigo(),
		  CodigoRespuestasEnum.ERROR_ALMACENAR_COMPROBANTE.getMensaje(),
		  CodigoRespuestasEnum.ERROR_ALMACENAR_COMPROBANTE.getMensaje(),
		  EstadoFacturaEnum.ERROR.getEstado()))); }
		  
		  peticiondb.setEstado(autorizacion.getEstado());
		  peticiondb.setNumeroAutorizacion(autorizacion.getNumeroAutorizacion());
		  peticiondb.setFechaAutorizacion(FechaUtils.convertToLocalDateTime(autorizacion.getFechaAutorizacion()));
		  peticiondb.setAmbiente(autorizacion.getAmbiente());
		  
		  peticionService.guardarPeticion(peticiondb);
		  return ApiRespuestaDTO.comprobanteAutorizado(autorizacion.getEstado(),
		  autorizacion.getNumeroAutorizacion(),
		  FechaUtils.convertToLocalDateTime(autorizacion.getFechaAutorizacion()),
		  autorizacion.getAmbiente()); }
		  
		  log.error("Comprobante no autorizado: {}", autorizacion.getEstado());
		  // Each SRI message becomes one ErrorComprobanteDTO, mapping identificador to code and
		  // tipo to the entry's type.
		  List<ErrorComprobanteDTO> listErrores = new ArrayList<ErrorComprobanteDTO>();
		  
		  for (Mensaje men : autorizacion.getMensajes().getMensaje()) { 
			  ErrorComprobanteDTO error = new ErrorComprobanteDTO(claveAcceso,
					  men.getIdentificador(),  men.getMensaje(),
					  men.getInformacionAdicional(),
					  men.getTipo()
					  );
			  log.error("Error en la autorización del comprobante: {}", error);
			  listErrores.add(error);
		  }
		  
		  peticiondb.setEstado(autorizacion.getEstado());
		  peticionService.guardarPeticion(peticiondb);
		  throw new SriException(autorizacion.getEstado(),listErrores); 
	}

	/**
	 * Returns null for any state other than AUTORIZADO, which tells the caller to continue with a
	 * new submission.
	 */
	private ApiRespuestaDTO verificarEstadoComprobanteAlmacenadoEnBaseDeDatos(String claveAcceso,
			TPeticion peticiondb) {

		// verifica si existe el archivo xml
		// Estado AUTORIZADO
		if (peticiondb.getEstado().equals(EstadoFacturaEnum.AUTORIZADO.getEstado())) {
			log.info("Comprobante ya autorizado en el sistema, verificando archivo...");
			// extraer anio mes y ruc de la clave de acceso de la factura
			String ruc = segmentoRuta(claveAcceso.substring(10, 23));
			String anio = segmentoRuta(claveAcceso.substring(4, 8));
			String mes = segmentoRuta(claveAcceso.substring(2, 4));
			segmentoRuta(claveAcceso);

			String pathFile = propSRI.getPathbase() + "/" + ruc + "/" + propSRI.getAutorizados() + "/" + anio + "/"
					+ mes + "/" + claveAcceso + ".xml";
			File archivoAutorizado = new File(pathFile);

			// A stored file means the saved authorization data is returned without calling the
			// SRI. Otherwise comprobanteService re-queries authorization.
			if (archivoAutorizado.exists()) {
				log.info("Comprobante ya autorizado y archivo encontrado: {}", pathFile);
				return ApiRespuestaDTO.comprobanteAutorizado(peticiondb.getEstado(),
						peticiondb.getNumeroAutorizacion(), peticiondb.getFechaAutorizacion(), peticiondb.getAmbiente());
			} 
			log.info("Comprobante ya autorizado pero archivo no encontrado, consultando autorizaci\u00f3n...");
			return comprobanteService.consultaAutorizacion(claveAcceso);

		}
		return null;
	}

	/**
	 * Returns its input unchanged so it can be used inline while building paths, and null passes
	 * through. For example, "firma.p12" is returned, while "..", "a/b", "a\b" or a value holding a
	 * NUL character throws IllegalArgumentException.
	 */
	private static String segmentoRuta(String valor) {
		if (valor != null && (valor.equals(".") || valor.equals("..") || valor.indexOf('/') >= 0
				|| valor.indexOf('\\') >= 0 || valor.indexOf('\0') >= 0)) {
			throw new IllegalArgumentException("Nombre de archivo o carpeta no v\u00e1lido: " + valor);
		}
		return valor;
	}

	/**
	 * A separate JaxbToXML serializes the invoice just for validation. The XSD path is pathbase
	 * and xsdFactura joined with no separator added between them.
	 */
	private void validarFactura(Factura factura) {

		JaxbToXML xmlutil = new JaxbToXML(propSRI);
		try {
			xmlutil.validarXML(propSRI.getPathbase() + propSRI.getXsdFactura(), xmlutil.objectToDocument(factura));
			log.info("Pasa validacion XSD");
		} catch (Exception e) {
			log.error("Error al validar XSD: {}", e);
			throw new SriException(EstadoFacturaEnum.DEVUELTA.getEstado(),List.of(new ErrorComprobanteDTO(factura.getInfoTributaria().getClaveAcceso(), 
							CodigoRespuestasEnum.SRI_ERROR_NO_CUMPLE_ESTRUCTURA_XML.getCodigo(),
							CodigoRespuestasEnum.SRI_ERROR_NO_CUMPLE_ESTRUCTURA_XML.getMensaje(),
							CodigoRespuestasEnum.SRI_ERROR_NO_CUMPLE_ESTRUCTURA_XML.getMensaje(),
							EstadoFacturaEnum.ERROR.getEstado())));
		}
	}

	/**
	 * Constructor injection fills the final fields, which the invoice flow shares across requests.
	 */
	public FacturacionServiceImpl(final PeticionService peticionService, final PropiedadesSRI propSRI,
			final SRISoapConnector soapConnector, final Seguridad seguridad,
			final ComprobanteService comprobanteService) {
		this.peticionService = peticionService;
		this.propSRI = propSRI;
		this.soapConnector = soapConnector;
		this.seguridad = seguridad;
		this.comprobanteService = comprobanteService;
	}

}
