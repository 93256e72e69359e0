/*
 * Pairs each response code with a Spanish description. ComprobantesController and
 * GlobalExceptionHandler read both values through getCodigo and getMensaje when building
 * ErrorComprobanteDTO errors.
 */
package ec.tws2.back.contfiables.enums;

public enum CodigoRespuestasEnum {
    ERROR_GENERICO("E001", "Error genérico del sistema"),
    ERROR_VALIDACION("E002", "Error de validación de datos"),
    ERROR_COMPROBANTE_NO_ENCONTRADO("E003", "Comprobante no encontrado en el sistema"),
    ERROR_CONSULTA_COMPROBANTE_VACIA("E008", "Consulta de comprobante vacía"),
    ERROR_ALMACENAR_COMPROBANTE("E004", "Error al almacenar el comprobante"),
    ERROR_DATOS_EMPRESA_NO_ENCONTRADOS_SISTEMA_INTERNO("E005",
            "Datos de la empresa no encontrados en nuestro sistema interno"),
    ERROR_FIRMA_COMPROBANTE("E009", "Error al firmar el comprobante"),
    SRI_AMBIENTE_NO_COINCIDE("E006", "El ambiente del SRI no coincide con el ambiente configurado en el sistema"),
    ERROR_ENVIO_CORREO("E007", "Error al enviar el correo electrónico"),
    SRI_ERROR_AUTENTICACION("SRI001", "Error de autenticación con el SRI"),
    SRI_ERROR_CONEXION("SRI002", "Error de conexión con el SRI"),
    SRI_ERROR_VALIDACION_COMPROBANTE("SRI003", "Error de validación del comprobante en el SRI"),
    SRI_ERROR_NO_CUMPLE_ESTRUCTURA_XML("SRI004", "El comprobante no cumple con la estructura XML requerida"),
    SRI_COMPROBANTE_EN_ESPERA_AUTORIZACION("SRI005", "El comprobante está en espera de autorización"),
    SRI_CLAVE_ACCESO_REGISTRADA("43", "CLAVE ACCESO REGISTRADA"),
    SRI_COMPROBANTE_AUTORIZADO("01", "Comprobante autorizado exitosamente");

  
    /**
     * Codes do not follow declaration order (E008 sits between E003 and E004, and E009 follows
     * E005) and mix E, SRI and two-digit forms. Neither the ordinal nor the position should be
     * used to derive a code.
     */
    private final String codigo;
    private final String mensaje;

    CodigoRespuestasEnum(String codigo, String mensaje) {
        this.codigo = codigo;
        this.mensaje = mensaje;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getMensaje() {
        return mensaje;
    }


}
