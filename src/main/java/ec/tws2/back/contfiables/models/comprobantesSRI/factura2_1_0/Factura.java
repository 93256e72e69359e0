/*
 * Models an SRI invoice in the shape of its XML schema. The nested static classes mirror the XML
 * nesting: the issuer header, the invoice data with tax totals and payments, the detail lines with
 * their own taxes, and the extra named fields. propOrder fixes the element order, and the schema
 * validation depends on that order. Lombok provides getters and setters for the scalar classes,
 * while the list wrapper classes expose only their lazy getters.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.factura2_1_0;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import lombok.Getter;
import lombok.Setter;

/**
 * Factura electronica del SRI, version 2.1.0 (esquema en xsd/factura_V2.1.0.xsd bajo pathbase).
 * Las listas se crean al primer acceso, asi JAXB y el JSON de entrada las llenan.
 */
@XmlRootElement(name = "factura")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "infoTributaria", "infoFactura", "detalles", "infoAdicional" })
@Getter
@Setter
public class Factura {

    protected InfoTributaria infoTributaria;
    protected InfoFactura infoFactura;
    protected Detalles detalles;
    protected InfoAdicional infoAdicional;

    // id and version are written as attributes of the root. FirmaXades reads the root id to build
    // its signature reference, so id must be set before signing.
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "version")
    protected String version;

    // Issuer and document identity. Other code reads the RUC, year and month from fixed character
    // positions of claveAcceso, so that string's layout matters beyond this class.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "infoTributaria", propOrder = { "ambiente", "tipoEmision", "razonSocial", "nombreComercial",
            "ruc", "claveAcceso", "codDoc", "estab", "ptoEmi", "secuencial", "dirMatriz" })
    @Getter
    @Setter
    public static class InfoTributaria {
        protected String ambiente;
        protected String tipoEmision;
        protected String razonSocial;
        protected String nombreComercial;
        protected String ruc;
        protected String claveAcceso;
        protected String codDoc;
        protected String estab;
        protected String ptoEmi;
        protected String secuencial;
        protected String dirMatriz;
    }

    // BigDecimal keeps the scale given in the input, so an amount entered as 34.50 is written back
    // as 34.50, not 34.5. No rounding or scale is enforced here.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "fechaEmision", "dirEstablecimiento", "obligadoContabilidad",
            "tipoIdentificacionComprador", "razonSocialComprador", "identificacionComprador", "totalSinImpuestos",
            "totalDescuento", "totalConImpuestos", "propina", "importeTotal", "moneda", "pagos" })
    @Getter
    @Setter
    public static class InfoFactura {
        // Kept as text, so the date format is passed through as received and only the schema
        // validation judges it.
        protected String fechaEmision;
        protected String dirEstablecimiento;
        protected String obligadoContabilidad;
        protected String tipoIdentificacionComprador;
        protected String razonSocialComprador;
        protected String identificacionComprador;
        protected BigDecimal totalSinImpuestos;
        protected BigDecimal totalDescuento;
        // A wrapper object rather than a direct list, so the XML gets a container element around
        // the repeated children.
        protected TotalConImpuestos totalConImpuestos;
        protected BigDecimal propina;
        protected BigDecimal importeTotal;
        protected String moneda;
        protected Pagos pagos;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TotalConImpuestos {
        protected List<TotalImpuesto> totalImpuesto;

        /**
         * The lazy creation means an invoice with no tax totals marshals an empty container
         * element instead of failing on null.
         */
        public List<TotalImpuesto> getTotalImpuesto() {
            if (totalImpuesto == null) {
                totalImpuesto = new ArrayList<TotalImpuesto>();
            }
            return totalImpuesto;
        }
    }

    // Invoice-wide totals per tax code and rate. These amounts are not checked against the sums of
    // the Detalle lines in this class.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "codigo", "codigoPorcentaje", "baseImponible", "valor" })
    @Getter
    @Setter
    public static class TotalImpuesto {
        protected String codigo;
        protected String codigoPorcentaje;
        protected BigDecimal baseImponible;
        protected BigDecimal valor;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Pagos {
        protected List<Pago> pago;

        public List<Pago> getPago() {
            if (pago == null) {
                pago = new ArrayList<Pago>();
            }
            return pago;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "formaPago", "total" })
    @Getter
    @Setter
    public static class Pago {
        // formaPago is the payment method code as text, and total is the amount paid with it.
        protected String formaPago;
        protected BigDecimal total;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Detalles {
        protected List<Detalle> detalle;

        public List<Detalle> getDetalle() {
            if (detalle == null) {
                detalle = new ArrayList<Detalle>();
            }
            return detalle;
        }
    }

    // One invoice line. precioTotalSinImpuesto is supplied rather than computed from cantidad,
    // precioUnitario and descuento, so the sender must keep these values consistent.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "codigoPrincipal", "descripcion", "cantidad", "precioUnitario", "descuento",
            "precioTotalSinImpuesto", "impuestos" })
    @Getter
    @Setter
    public static class Detalle {
        protected String codigoPrincipal;
        protected String descripcion;
        protected BigDecimal cantidad;
        protected BigDecimal precioUnitario;
        protected BigDecimal descuento;
        protected BigDecimal precioTotalSinImpuesto;
        protected Impuestos impuestos;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Impuestos {
        protected List<Impuesto> impuesto;

        public List<Impuesto> getImpuesto() {
            if (impuesto == null) {
                impuesto = new ArrayList<Impuesto>();
            }
            return impuesto;
        }
    }

    // Line-level tax. Unlike TotalImpuesto it also carries tarifa, the rate applied to
    // baseImponible.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "impuesto", propOrder = { "codigo", "codigoPorcentaje", "tarifa", "baseImponible", "valor" })
    @Getter
    @Setter
    public static class Impuesto {
        protected String codigo;
        protected String codigoPorcentaje;
        protected BigDecimal tarifa;
        protected BigDecimal baseImponible;
        protected BigDecimal valor;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class InfoAdicional {
        protected List<CampoAdicional> campoAdicional;

        public List<CampoAdicional> getCampoAdicional() {
            if (campoAdicional == null) {
                campoAdicional = new ArrayList<CampoAdicional>();
            }
            return campoAdicional;
        }
    }

    // Written as an element whose text is value and whose nombre attribute labels it. Because of
    // @XmlValue, this class may hold no child elements besides the text.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    @Getter
    @Setter
    public static class CampoAdicional {
        @XmlValue
        protected String value;
        @XmlAttribute(name = "nombre")
        protected String nombre;
    }
}
