/*
 * Sends SRI documents to the reception service and asks the authorization service for their
 * status, against either the test or the production endpoint. Each public method picks a URL from
 * the injected properties and delegates to one of two private helpers. The helpers wrap the
 * request in its JAXBElement root through the matching ObjectFactory, send it with the inherited
 * WebServiceTemplate and unwrap the reply. The marshaller must already be set on the template, as
 * the configuration bean does, and the properties field is filled only when the object is managed
 * by Spring.
 */
package ec.tws2.back.contfiables.soapclient;

import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.AutorizacionComprobante;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.AutorizacionComprobanteResponse;
import ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes.ObjectFactory;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ValidarComprobante;
import ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ValidarComprobanteResponse;
import ec.tws2.back.contfiables.utils.PropiedadesSRI;

import javax.xml.bind.JAXBElement;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.client.core.support.WebServiceGatewaySupport;

public class SRISoapConnector extends WebServiceGatewaySupport {

    /**
     * Field injection means an instance created outside the Spring container keeps this null, and
     * every call would then throw NullPointerException.
     */
    @Autowired
    private PropiedadesSRI propSRI;


    /**
     * The caller chooses the environment; these methods never consult the configured current
     * environment in the properties.
     */
    public ValidarComprobanteResponse enviaComprobantePruebas(ValidarComprobante request) {
        return callRecepcion(propSRI.getUrlRecepcionPruebas(), request);
    }

    public ValidarComprobanteResponse enviaComprobanteProduccion(ValidarComprobante request) {
        return callRecepcion(propSRI.getUrlRecepcionProduccion(), request);
    }

    public AutorizacionComprobanteResponse consultaAutorizacionPruebas(AutorizacionComprobante request) {
        return callAutorizacion(propSRI.getUrlAutorizacionPruebas(), request);
    }

    public AutorizacionComprobanteResponse consultaAutorizacionProduccion(AutorizacionComprobante request) {
        return callAutorizacion(propSRI.getUrlAutorizacionProduccion(), request);
    }


    private AutorizacionComprobanteResponse callAutorizacion(String url, AutorizacionComprobante request) {
        ObjectFactory of = new ObjectFactory();
        // The request is wrapped in the root element built by the factory, which gives the
        // marshaller the element name to write.
        JAXBElement<AutorizacionComprobante> reqjaxb = of.createAutorizacionComprobante(request);
        // The cast is unchecked and holds only when the service replies with the matching response
        // element; a SOAP fault comes back as an exception from the template rather than as a
        // return value.
        JAXBElement<AutorizacionComprobanteResponse> respuesta = (JAXBElement<AutorizacionComprobanteResponse>) getWebServiceTemplate().marshalSendAndReceive(url, reqjaxb);
        return respuesta.getValue();
    }

    private ValidarComprobanteResponse callRecepcion(String url, ValidarComprobante request) {

        // This is fully qualified because the reception package has its own ObjectFactory with the
        // same simple name as the imported one.
        ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ObjectFactory of = new ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes.ObjectFactory();
        JAXBElement<ValidarComprobante> reqjaxb = of.createValidarComprobante(request);
        JAXBElement<ValidarComprobanteResponse> respuesta = (JAXBElement<ValidarComprobanteResponse>) getWebServiceTemplate().marshalSendAndReceive(url, reqjaxb);
        return respuesta.getValue();
    }


}
