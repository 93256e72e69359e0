/*
 * Holds one authorization entry from the SRI authorization reply, with fields mapped by JAXB in
 * the propOrder sequence. The date is parsed into an XMLGregorianCalendar because its schema type
 * is dateTime. The other values stay as raw strings, so callers compare estado text such as
 * AUTORIZADO directly. Mensajes wraps a list of Mensaje that is created on first read, so
 * getMensaje never returns null once mensajes itself is present.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Una autorizacion del SRI; comprobante lleva el XML firmado como texto.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "autorizacion", propOrder = {
    "estado",
    "numeroAutorizacion",
    "fechaAutorizacion",
    "ambiente",
    "comprobante",
    "mensajes"
})
public class Autorizacion {

    protected String estado;

    protected String numeroAutorizacion;

    // The parsed calendar keeps the time zone offset carried in the reply text instead of dropping
    // it.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar fechaAutorizacion;

    protected String ambiente;

    // When the reply wraps the signed XML in CDATA, JAXB returns it here as plain unescaped text,
    // ready to be written out again.
    protected String comprobante;

    protected Mensajes mensajes;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String value) {
        this.estado = value;
    }

    public String getNumeroAutorizacion() {
        return numeroAutorizacion;
    }

    public void setNumeroAutorizacion(String value) {
        this.numeroAutorizacion = value;
    }

    public XMLGregorianCalendar getFechaAutorizacion() {
        return fechaAutorizacion;
    }

    public void setFechaAutorizacion(XMLGregorianCalendar value) {
        this.fechaAutorizacion = value;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String value) {
        this.ambiente = value;
    }

    public String getComprobante() {
        return comprobante;
    }

    public void setComprobante(String value) {
        this.comprobante = value;
    }

    public Mensajes getMensajes() {
        return mensajes;
    }

    public void setMensajes(Mensajes value) {
        this.mensajes = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "mensaje"
    })
    public static class Mensajes {

        protected List<Mensaje> mensaje;

        public List<Mensaje> getMensaje() {
            // This list has no setter, so JAXB and callers fill it through the live list this
            // getter returns.
            if (mensaje == null) {
                mensaje = new ArrayList<Mensaje>();
            }
            return this.mensaje;
        }

    }

}
