/*
 * Turns exceptions escaping controllers into ApiRespuestaDTO error bodies. Spring picks the
 * handler whose exception type is closest to the thrown one. SriException, a RuntimeException
 * subclass, therefore reaches handleSriException and becomes a 400. Other unchecked exceptions
 * reach the RuntimeException handler and checked ones the Exception handler, and both return 500
 * with state ERROR and code E001.
 */
package ec.tws2.back.contfiables.exception;

import ec.tws2.back.contfiables.enums.CodigoRespuestasEnum;
import ec.tws2.back.contfiables.enums.EstadoFacturaEnum;
import ec.tws2.back.contfiables.models.api.ApiRespuestaDTO;
import ec.tws2.back.contfiables.models.api.ErrorComprobanteDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.WebRequest;

@RestControllerAdvice
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(Exception.class)
    public ResponseEntity<Object> handleGlobalException(Exception ex, WebRequest request) {
        log.error("Error en el sistema mensaje {}, Error: {}", ex.getMessage(), ex);
        // With no access key available, the error records N/A as the key, the cause's message when
        // present or else the exception's own, and ERROR as the last field.
        ApiRespuestaDTO response = ApiRespuestaDTO.error(
            EstadoFacturaEnum.ERROR.getEstado(),
            new ErrorComprobanteDTO(

            EstadoFacturaEnum.SIN_CLAVE_ACCESO.getEstado(),
            CodigoRespuestasEnum.ERROR_GENERICO.getCodigo(),
            CodigoRespuestasEnum.ERROR_GENERICO.getMensaje(),
            ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage(),
            EstadoFacturaEnum.ERROR.getEstado()
        ));
        return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);

    }

    /**
     * Builds the same 500 body as the Exception handler, so any change to the generic error shape
     * must be made in both methods.
     */
    @ExceptionHandler(RuntimeException.class)
    public ResponseEntity<Object> handleGlobalException(RuntimeException ex, WebRequest request) {
        log.error("Error en el sistema mensaje {}, Error: {}", ex.getMessage(), ex);
        ApiRespuestaDTO response = ApiRespuestaDTO.error(
            EstadoFacturaEnum.ERROR.getEstado(),
            new ErrorComprobanteDTO(

            EstadoFacturaEnum.SIN_CLAVE_ACCESO.getEstado(),
            CodigoRespuestasEnum.ERROR_GENERICO.getCodigo(),
            CodigoRespuestasEnum.ERROR_GENERICO.getMensaje(),
            ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage(),
            EstadoFacturaEnum.ERROR.getEstado()
        ));
        return new ResponseEntity<>(response, HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @ExceptionHandler(SriException.class)
    public ResponseEntity<Object> handleSriException(SriException ex) { 
        // The state and error list carried by the exception are returned as they are.
        ApiRespuestaDTO body = ApiRespuestaDTO.error(ex.getEstado(),ex.getErrores());
        return new ResponseEntity<>(body, HttpStatus.BAD_REQUEST);
    }
   
    
}
