/*
 * Holds the result of a reception request: estado is the SRI verdict as text, and comprobantes
 * lists the documents received together with their details. Only the inner list is created on
 * demand. comprobantes itself stays null when its element is missing, so readers must check it
 * before calling getComprobante.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "respuestaSolicitud", propOrder = {
    "estado",
    "comprobantes"
})
public class RespuestaSolicitud {

    protected String estado;

    protected Comprobantes comprobantes;

    public String getEstado() {
        return estado;
    }

    public void setEstado(String value) {
        this.estado = value;
    }

    public Comprobantes getComprobantes() {
        return comprobantes;
    }

    public void setComprobantes(Comprobantes value) {
        this.comprobantes = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "comprobante"
    })
    public static class Comprobantes {

        protected List<Comprobante> comprobante;

        public List<Comprobante> getComprobante() {
            if (comprobante == null) {
                comprobante = new ArrayList<Comprobante>();
            }
            return this.comprobante;
        }

    }

}
