/*
 * Registers the two root elements of the SRI authorization service with JAXB, because the request
 * and response classes carry no root annotation of their own. Each create method wraps a value in
 * a JAXBElement with its qualified element name, declared type and no scope, which lets the value
 * be marshalled or recognised as a whole SOAP payload.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final String NAMESPACE = "http://ec.gob.sri.ws.autorizacion";

    /**
     * These local names must match the service's element names exactly, or JAXB cannot map the
     * payload onto these classes.
     */
    private static final QName _AutorizacionComprobante_QNAME = new QName(NAMESPACE, "autorizacionComprobante");
    private static final QName _AutorizacionComprobanteResponse_QNAME = new QName(NAMESPACE, "autorizacionComprobanteResponse");

    @XmlElementDecl(namespace = NAMESPACE, name = "autorizacionComprobante")
    public JAXBElement<AutorizacionComprobante> createAutorizacionComprobante(AutorizacionComprobante value) {
        return new JAXBElement<AutorizacionComprobante>(_AutorizacionComprobante_QNAME, AutorizacionComprobante.class, null, value);
    }

    @XmlElementDecl(namespace = NAMESPACE, name = "autorizacionComprobanteResponse")
    public JAXBElement<AutorizacionComprobanteResponse> createAutorizacionComprobanteResponse(AutorizacionComprobanteResponse value) {
        return new JAXBElement<AutorizacionComprobanteResponse>(_AutorizacionComprobanteResponse_QNAME, AutorizacionComprobanteResponse.class, null, value);
    }

}
