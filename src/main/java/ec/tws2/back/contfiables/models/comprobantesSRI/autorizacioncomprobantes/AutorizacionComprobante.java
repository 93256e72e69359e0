/*
 * Request body for the SRI authorization query: it carries only the access key to look up, and
 * ObjectFactory wraps it in its qualified root element for sending.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "autorizacionComprobante", propOrder = {
    "claveAccesoComprobante"
})
public class AutorizacionComprobante {

    protected String claveAccesoComprobante;

    public String getClaveAccesoComprobante() {
        return claveAccesoComprobante;
    }

    public void setClaveAccesoComprobante(String value) {
        this.claveAccesoComprobante = value;
    }

}
