/*
 * Declares the two ways to check a receipt: querying its authorization by access key, and handling
 * a reception response that was returned.
 */
package ec.tws2.back.contfiables.service;

import ec.tws2.back.contfiables.models.api.ApiRespuestaDTO;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ValidarComprobanteResponse;

public interface ComprobanteService {

	public ApiRespuestaDTO consultaAutorizacion(String claveAcceso);

	public ApiRespuestaDTO validarComprobanteDevuelto(ValidarComprobanteResponse respuesta);



}
