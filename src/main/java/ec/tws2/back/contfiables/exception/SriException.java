package ec.tws2.back.contfiables.exception;

import ec.tws2.back.contfiables.models.api.ErrorComprobanteDTO;

import java.util.List;

/**
 * Excepción personalizada para manejar errores relacionados con el SRI.
 * Contiene el estado del sistema y una lista de errores detallados.
 */
public class SriException extends RuntimeException {
    private final String estado;
    private final List<ErrorComprobanteDTO> errores;

    public SriException(String estado, List<ErrorComprobanteDTO> errores) {
        super(errores != null && !errores.isEmpty() ? errores.get(0).getMensaje() : null);
        this.estado = estado;
        this.errores = errores;
    }

    public String getEstado() {
        return estado;
    }

    public List<ErrorComprobanteDTO> getErrores() {
        return errores;
    }
}
