package ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Solicitud de recepcion: el comprobante firmado, que viaja en Base64 (base64Binary).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validarComprobante", propOrder = {
    "xml"
})
public class ValidarComprobante {

    protected byte[] xml;

    public byte[] getXml() {
        return xml;
    }

    public void setXml(byte[] value) {
        this.xml = value;
    }

}
