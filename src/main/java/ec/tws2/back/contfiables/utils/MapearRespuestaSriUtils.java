/*
 * Turns an SRI reception reply into the API's error response. Each message of each returned
 * document becomes one error entry tagged with that document's access key, and the reply's state
 * is passed on unchanged.
 */
package ec.tws2.back.contfiables.utils;

import ec.tws2.back.contfiables.models.api.ApiRespuestaDTO;
import ec.tws2.back.contfiables.models.api.ErrorComprobanteDTO;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.Comprobante;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.Mensaje;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.RespuestaSolicitud;

import java.util.ArrayList;
import java.util.List;

public class MapearRespuestaSriUtils {

    public static ApiRespuestaDTO mapearRespuestaSRI(RespuestaSolicitud sriResponse) {

        String estado = sriResponse.getEstado();

        List<ErrorComprobanteDTO> errores = new ArrayList<>();


        // These null checks let a reply with no documents, or a document with no messages, produce
        // an empty list instead of failing. The reply itself must not be null.
        if (sriResponse.getComprobantes() != null) {
            for (Comprobante comprobante : sriResponse.getComprobantes().getComprobante()) {

                String clave = comprobante.getClaveAcceso();

                if (comprobante.getMensajes() != null) {
                    for (Mensaje msg : comprobante.getMensajes().getMensaje()) {
                        errores.add(new ErrorComprobanteDTO(clave, msg.getIdentificador(), msg.getMensaje(),
                                msg.getInformacionAdicional(), msg.getTipo()));
                    }
                }
            }
        }

        // The result always goes through the error factory, whatever the state value says.
        return ApiRespuestaDTO.error(estado, errores);


    }
}
