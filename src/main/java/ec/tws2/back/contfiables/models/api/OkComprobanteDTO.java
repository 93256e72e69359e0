package ec.tws2.back.contfiables.models.api;

/**
 * Comprobante aceptado en una respuesta de ApiRespuestaDTO.ok; ningun flujo lo llena todavia.
 */
public class OkComprobanteDTO {

}
