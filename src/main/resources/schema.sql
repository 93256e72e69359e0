CREATE TABLE IF NOT EXISTS t_peticion (
    id_peticion BIGSERIAL PRIMARY KEY,
    fecha_hora TIMESTAMP,
    fecha_autorizacion TIMESTAMP,
    ambiente VARCHAR(20),
    ip_origen VARCHAR(50),
    estado VARCHAR(30),
    clave_acceso VARCHAR(49),
    numero_autorizacion VARCHAR(49),
    num_comprobante VARCHAR(20),
    ruc VARCHAR(13)
);

CREATE SEQUENCE IF NOT EXISTS t_comprobante_id_comprobante_seq;

CREATE TABLE IF NOT EXISTS t_comprobante (
    id_comprobante BIGINT PRIMARY KEY DEFAULT nextval('t_comprobante_id_comprobante_seq'),
    ruc_contribuyente VARCHAR(13),
    id_tipo_comprobante INTEGER,
    punto_emision VARCHAR(3),
    codigo_establecimiento VARCHAR(3),
    numero_serie VARCHAR(20),
    ambiente VARCHAR(20),
    documento_xml TEXT,
    numero_autorizacion VARCHAR(49),
    fecha_autorizacion TIMESTAMP,
    estado INTEGER,
    id_peticion BIGINT NOT NULL REFERENCES t_peticion (id_peticion)
);
