/*
 * Declares the two root elements of the SRI reception service so that JAXB can wrap a
 * ValidarComprobante request on the way out and recognise a ValidarComprobanteResponse on the way
 * back. Each factory method pairs the value with its qualified name and declared type in a
 * JAXBElement with no scope.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final String NAMESPACE = "http://ec.gob.sri.ws.recepcion";

    private static final QName _ValidarComprobante_QNAME = new QName(NAMESPACE, "validarComprobante");
    private static final QName _ValidarComprobanteResponse_QNAME = new QName(NAMESPACE, "validarComprobanteResponse");

    @XmlElementDecl(namespace = NAMESPACE, name = "validarComprobante")
    public JAXBElement<ValidarComprobante> createValidarComprobante(ValidarComprobante value) {
        return new JAXBElement<ValidarComprobante>(_ValidarComprobante_QNAME, ValidarComprobante.class, null, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "validarComprobanteResponse")
    public JAXBElement<ValidarComprobanteResponse> createValidarComprobanteResponse(ValidarComprobanteResponse value) {
        return new JAXBElement<ValidarComprobanteResponse>(_ValidarComprobanteResponse_QNAME, ValidarComprobanteResponse.class, null, value);
    }

}
