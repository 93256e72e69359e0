/*
 * Lombok data holder for five string fields that fill the errores list of ApiRespuestaDTO, built
 * through builder() or either constructor.
 */
package ec.tws2.back.contfiables.models.api;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ErrorComprobanteDTO {

    private String claveAcceso;
    private String codigo;
    private String mensaje;
    private String informacionAdicional;
    private String tipo;

}
