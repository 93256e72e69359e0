/*
 * Maps invoice states to the text sent in responses. The text matches the constant name except for
 * NO_ENCONTRADA, which uses a space, and SIN_CLAVE_ACCESO, which yields N/A;
 * GlobalExceptionHandler uses N/A as the key when no access key is known.
 */
package ec.tws2.back.contfiables.enums;

public enum EstadoFacturaEnum {
    AUTORIZADO("AUTORIZADO"),
    PENDIENTE("PENDIENTE"),
    DEVUELTA("DEVUELTA"),
    RECHAZADO("RECHAZADO"),
    ERROR("ERROR"),
    NO_ENCONTRADA("NO ENCONTRADA"),
    RECIBIDA("RECIBIDA"),
    SIN_CLAVE_ACCESO("N/A"),
    FALLO_ENVIO_CORREO("FALLO_ENVIO_CORREO"),
    CORREO_ENVIADO("CORREO_ENVIADO"),
    ANULADA("ANULADA");

    private final String estado;

    EstadoFacturaEnum(String estado) {
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }
}
