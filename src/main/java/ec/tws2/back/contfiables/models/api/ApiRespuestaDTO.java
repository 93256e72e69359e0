/*
 * Builds response objects through static factories that each set estado plus one group of fields
 * via the Lombok builder, leaving the other fields null. The all-args constructor is
 * package-private, so code outside this package creates instances only through these factories or
 * builder(); @Data still adds setters for later changes.
 */
package ec.tws2.back.contfiables.models.api;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class ApiRespuestaDTO {

    private String estado;
    private String numeroAutorizacion;
    private LocalDateTime fechaAutorizacion;
    private String ambiente;
    private List<ErrorComprobanteDTO> errores;
    private List<OkComprobanteDTO> comprobantes;

    /**
     * Sets only estado and numeroAutorizacion; fechaAutorizacion, ambiente and both lists stay
     * null.
     */
    public static ApiRespuestaDTO correoEnviado(String estado, String numeroAutorizacion) {
        return ApiRespuestaDTO.builder()
                .estado(estado)
                .numeroAutorizacion(numeroAutorizacion)
                .build();
    }
    public static ApiRespuestaDTO comprobanteAutorizado(String estado, String numeroAutorizacion, LocalDateTime fechaAutorizacion, String ambiente) {
        return ApiRespuestaDTO.builder()
                .estado(estado)
                .numeroAutorizacion(numeroAutorizacion)
                .fechaAutorizacion(fechaAutorizacion)
                .ambiente(ambiente)
                .build();
    }
    public static ApiRespuestaDTO error(String estado, List<ErrorComprobanteDTO> errores) {
        return ApiRespuestaDTO.builder()
                .estado(estado)
                .errores(errores)
                .build();
    }
    /**
     * Wraps the single entry with List.of, which gives an immutable list and throws
     * NullPointerException when the argument is null.
     */
    public static ApiRespuestaDTO error(String estado, ErrorComprobanteDTO errores) {
        return ApiRespuestaDTO.builder()
                .estado(estado)
                .errores(List.of(errores))
                .build();
    }
    public static ApiRespuestaDTO ok(String estado, List<OkComprobanteDTO> comprobante) {
        return ApiRespuestaDTO.builder()
                .estado(estado)
                .comprobantes(comprobante)
                .build();
    }
    /**
     * Same as the list overload, but List.of makes a one-element immutable list and rejects a null
     * comprobante.
     */
    public static ApiRespuestaDTO ok(String estado, OkComprobanteDTO comprobante) {
        return ApiRespuestaDTO.builder()
                .estado(estado)
                .comprobantes(List.of(comprobante))
                .build();
    }
}
