/*
 * Maps the authorization query reply as three levels: the response holds one RespuestaComprobante,
 * which holds an Autorizaciones wrapper with zero or more Autorizacion entries. Readers walk
 * getRespuestaAutorizacionComprobante().getAutorizaciones().getAutorizacion(). The first two steps
 * return null when their elements are absent, while the final list is created on demand, so an
 * empty reply yields an empty list.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "autorizacionComprobanteResponse", propOrder = {
    "respuestaAutorizacionComprobante"
})
public class AutorizacionComprobanteResponse {

    // The reply element starts with an uppercase R, unlike the field name, so without this
    // explicit name the field would stay null after unmarshalling.
    @XmlElement(name = "RespuestaAutorizacionComprobante")
    protected RespuestaComprobante respuestaAutorizacionComprobante;

    public RespuestaComprobante getRespuestaAutorizacionComprobante() {
        return respuestaAutorizacionComprobante;
    }

    public void setRespuestaAutorizacionComprobante(RespuestaComprobante value) {
        this.respuestaAutorizacionComprobante = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "respuestaComprobante", propOrder = {
        "autorizaciones"
    })
    public static class RespuestaComprobante {

        protected Autorizaciones autorizaciones;

        public Autorizaciones getAutorizaciones() {
            return autorizaciones;
        }

        public void setAutorizaciones(Autorizaciones value) {
            this.autorizaciones = value;
        }

    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "autorizacion"
    })
    public static class Autorizaciones {

        protected List<Autorizacion> autorizacion;

        public List<Autorizacion> getAutorizacion() {
            if (autorizacion == null) {
                autorizacion = new ArrayList<Autorizacion>();
            }
            return this.autorizacion;
        }

    }

}
