/*
 * Checks the SRI state of an electronic receipt by access key and turns the answer into an
 * ApiRespuestaDTO or an SriException. validarComprobanteDevuelto maps a reception response and
 * acts only when its state is DEVUELTA, looking for the already-registered access-key error and
 * passing that key to consultaAutorizacion. consultaAutorizacion needs a stored TPeticion, queries
 * the production or test endpoint chosen by PropiedadesSRI, and decides on the first Autorizacion
 * returned. An authorized entry updates and saves the record and writes its XML, while any other
 * state becomes an exception carrying each SRI message.
 */
package ec.tws2.back.contfiables.service.impl;

import ec.tws2.back.contfiables.enums.CodigoRespuestasEnum;
import ec.tws2.back.contfiables.enums.EstadoFacturaEnum;
import ec.tws2.back.contfiables.exception.SriException;
import ec.tws2.back.contfiables.models.api.ApiRespuestaDTO;
import ec.tws2.back.contfiables.models.api.ErrorComprobanteDTO;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.Autorizacion;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.AutorizacionComprobante;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.AutorizacionComprobanteResponse;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.Mensaje;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.RespuestaSolicitud;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ValidarComprobanteResponse;
import ec.tws2.back.contfiables.models.entity.TPeticion;
import ec.tws2.back.contfiables.service.ComprobanteService;
import ec.tws2.back.contfiables.service.PeticionService;
import ec.tws2.back.contfiables.soapclient.SRISoapConnector;
import ec.tws2.back.contfiables.utils.FechaUtils;
import ec.tws2.back.contfiables.utils.JaxbToXML;
import ec.tws2.back.contfiables.utils.MapearRespuestaSriUtils;
import ec.tws2.back.contfiables.utils.PropiedadesSRI;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ComprobanteServiceImpl implements ComprobanteService {

	private static final Logger log = LoggerFactory.getLogger(ComprobanteServiceImpl.class);

	/**
	 * Collaborators come in through the constructor, and the class keeps no mutable state of its
	 * own.
	 */
	private final SRISoapConnector soapConnector;
	private final PeticionService peticionService;
	private final PropiedadesSRI propSRI;

	public ComprobanteServiceImpl(final SRISoapConnector soapConnector, final PeticionService peticionService,
			final PropiedadesSRI propSRI) {
		super();
		this.soapConnector = soapConnector;
		this.peticionService = peticionService;
		this.propSRI = propSRI;
	}

	/**
	 * Returns null rather than throwing when the mapped state is anything other than DEVUELTA, and
	 * also when a returned receipt has no matching error, so callers must handle null. The mapped
	 * state must not be null, since equals is called on it.
	 */
	@Override
	public ApiRespuestaDTO validarComprobanteDevuelto(ValidarComprobanteResponse response) {

		RespuestaSolicitud respuestaComprobante = response.getRespuestaRecepcionComprobante();
		ApiRespuestaDTO respuestaDTO = MapearRespuestaSriUtils.mapearRespuestaSRI(respuestaComprobante);

		if (respuestaDTO.getEstado().equals(EstadoFacturaEnum.DEVUELTA.getEstado())) {
			log.info("Comprobante devuelto");
			return validarComprobantesDevuelto(respuestaDTO);
		}
		return null;
	}

	/**
	 * Only the first error whose code and message both match the already-registered entry starts
	 * an authorization query. That query's result or exception is passed straight back, so later
	 * errors are never checked.
	 */
	private ApiRespuestaDTO validarComprobantesDevuelto(ApiRespuestaDTO respuestaDTO) {

		List<ErrorComprobanteDTO> errores = respuestaDTO.getErrores();

		for (ErrorComprobanteDTO item : errores) {

			// Si su clave de acceso se encuentra registrada se debe consultar
			// su autorización para verificar su estado
			if (item.getCodigo().equals(CodigoRespuestasEnum.SRI_CLAVE_ACCESO_REGISTRADA.getCodigo())
					&& item.getMensaje().equals(CodigoRespuestasEnum.SRI_CLAVE_ACCESO_REGISTRADA.getMensaje())) {
				log.info("Clave de acceso ya registrada: {}", item.getClaveAcceso());

				return consultaAutorizacion(item.getClaveAcceso());

			}
		}

		return null;
	}

	/**
	 * Guards consultaAutorizacion by returning a non-null record or throwing. A missing record
	 * becomes an SriException with state PENDIENTE and the waiting-for-authorization code, with
	 * ERROR as the item state.
	 */
	private TPeticion validarExistenciaComprobante(String claveAcceso) {
		log.info("Validando existencia del comprobante en la base de datos con clave de acceso: {}", claveAcceso);

		TPeticion peticion = peticionService.findbyClaveAcceso(claveAcceso);

		if (peticion == null) {
			log.warn("El comprobante: {} no existe en la base de datos", claveAcceso);
			// El comprobante no existe en la base de datos
			throw new SriException(EstadoFacturaEnum.PENDIENTE.getEstado(), List.of(new ErrorComprobanteDTO(
					claveAcceso, CodigoRespuestasEnum.SRI_COMPROBANTE_EN_ESPERA_AUTORIZACION.getCodigo(),
					CodigoRespuestasEnum.SRI_COMPROBANTE_EN_ESPERA_AUTORIZACION.getMensaje(),
					CodigoRespuestasEnum.SRI_COMPROBANTE_EN_ESPERA_AUTORIZACION.getMensaje(),
					EstadoFacturaEnum.ERROR.getEstado())));
		}

		return peticion;

	}

	/**
	 * Loads the stored record, builds a request holding only the access key, calls the SOAP
	 * connector, then resolves on the first Autorizacion, since both branches leave the loop by
	 * return or throw. For example, if the first entry is AUTORIZADO the record is saved and the
	 * method returns; if the first entry is in any other state, later entries are never looked at.
	 */
	@Override
	public ApiRespuestaDTO consultaAutorizacion(String claveAcceso) {
		log.info("Iniciando consulta de autorización para clave de acceso: {}", claveAcceso);
		// validar existencia del comprobante en la base de datos
		TPeticion peticiondb = validarExistenciaComprobante(claveAcceso);
		// The existence check above throws when nothing is stored, so this always logs true.
		log.info("Resultado de la peticion en la base de datos: existe {}", (peticiondb != null));

		// armar la solicitud de autorización
		AutorizacionComprobante request = new AutorizacionComprobante();
		// The environment flag read next decides whether the production or the test endpoint
		// receives this request.
		request.setClaveAccesoComprobante(claveAcceso);

		// realizar solicitud
		AutorizacionComprobanteResponse respuesta = propSRI.isAmbienteProduccion()
				? soapConnector.consultaAutorizacionProduccion(request)
				: soapConnector.consultaAutorizacionPruebas(request);

		// An empty authorization list skips the loop and ends in the NO_ENCONTRADA exception
		// below.
		for (Autorizacion autorizacion : respuesta.getRespuestaAutorizacionComprobante().getAutorizaciones()
				.getAutorizacion()) {
			if (autorizacion.getEstado().equals(EstadoFacturaEnum.AUTORIZADO.getEstado())) {

				JaxbToXML utilXML = new JaxbToXML(propSRI);
				// actualizar estado del comprobante en la base de datos
				peticiondb.setEstado(autorizacion.getEstado());
				peticiondb.setNumeroAutorizacion(autorizacion.getNumeroAutorizacion());
				peticiondb.setAmbiente(autorizacion.getAmbiente());
				// The authorization date is turned into a LocalDateTime here and converted again
				// for the response.
				peticiondb.setFechaAutorizacion(FechaUtils.convertToLocalDateTime(autorizacion.getFechaAutorizacion()));

				// The record is saved before the XML file is written, so a failure below still
				// leaves it stored as authorized.
				peticionService.guardarPeticion(peticiondb);
				log.info("Comprobante autorizado: {}", claveAcceso);

				try {
					// guardar en carpeta de Autorizados la representación
					// en xml
					utilXML.guardarAutorizacion(autorizacion, claveAcceso);
					// return mensaje de autorizado
					return ApiRespuestaDTO.comprobanteAutorizado(autorizacion.getEstado(),
							autorizacion.getNumeroAutorizacion(),
							FechaUtils.convertToLocalDateTime(autorizacion.getFechaAutorizacion()),
							autorizacion.getAmbiente());

				} catch (Exception e) {
					log.error("Error al guardar la autorización del comprobante: {}", claveAcceso, e);
					// The state stays AUTORIZADO while the item carries the storage-error code and
					// state ERROR, which shows the caller that the receipt was authorized but
					// writing its file failed.
					throw new SriException(EstadoFacturaEnum.AUTORIZADO.getEstado(),
							List.of(new ErrorComprobanteDTO(claveAcceso,
									CodigoRespuestasEnum.ERROR_ALMACENAR_COMPROBANTE.getCodigo(),
									CodigoRespuestasEnum.ERROR_ALMACENAR_COMPROBANTE.getMensaje(),
									CodigoRespuestasEnum.ERROR_ALMACENAR_COMPROBANTE.getMensaje(),
									EstadoFacturaEnum.ERROR.getEstado())));
				}

			} else {
				// Lista donde se agregaran todos los mensajes
				List<ErrorComprobanteDTO> listErrores = new ArrayList<>();

				// Each SRI message becomes one ErrorComprobanteDTO holding the access key,
				// identifier, message, additional information and authorization state. They are
				// all thrown together under that state.
				for (Mensaje men : autorizacion.getMensajes().getMensaje()) {
					// Messages also go to standard error, apart from the logger.
					System.err.println(men.getIdentificador() + " : " + men.getMensaje() + "\n"
							+ men.getInformacionAdicional());

					ErrorComprobanteDTO error = new ErrorComprobanteDTO(claveAcceso, men.getIdentificador(),
							men.getMensaje(), men.getInformacionAdicional(), autorizacion.getEstado());

					listErrores.add(error);
				}

				// Lanza excepción personalizada
				throw new SriException(autorizacion.getEstado(), listErrores);

			}

		}

		// Reached only when the response lists no authorization at all.
		log.warn("No se encontró autorización para la clave de acceso: {}", claveAcceso);
		// The whole result is NO_ENCONTRADA, with the empty-query code and ERROR as the item
		// state.
		throw new SriException(EstadoFacturaEnum.NO_ENCONTRADA.getEstado(),
				List.of(new ErrorComprobanteDTO(claveAcceso,
						CodigoRespuestasEnum.ERROR_CONSULTA_COMPROBANTE_VACIA.getCodigo(),
						CodigoRespuestasEnum.ERROR_CONSULTA_COMPROBANTE_VACIA.getMensaje(),
						CodigoRespuestasEnum.ERROR_CONSULTA_COMPROBANTE_VACIA.getMensaje(),
						EstadoFacturaEnum.ERROR.getEstado())));

	}

}
