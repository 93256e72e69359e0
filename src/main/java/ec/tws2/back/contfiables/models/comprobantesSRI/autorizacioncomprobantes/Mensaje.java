/*
 * One SRI message attached to an authorization: identificador carries the message code, mensaje
 * its text, informacionAdicional optional detail and tipo its kind. All four are plain strings
 * mapped in schema order. Nothing is checked here, so a missing element simply leaves its field
 * null.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensaje", propOrder = {
    "identificador",
    "mensaje",
    "informacionAdicional",
    "tipo"
})
public class Mensaje {

    protected String identificador;

    protected String mensaje;

    protected String informacionAdicional;

    protected String tipo;

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String value) {
        this.identificador = value;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String value) {
        this.mensaje = value;
    }

    public String getInformacionAdicional() {
        return informacionAdicional;
    }

    public void setInformacionAdicional(String value) {
        this.informacionAdicional = value;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }

}
