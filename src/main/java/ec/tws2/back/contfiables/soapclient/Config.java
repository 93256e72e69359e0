/*
 * Builds the Spring beans for the SOAP client: one JAXB marshaller covering both the authorization
 * and the reception model packages, which the connector bean then uses to serialize requests and
 * to read replies.
 */
package ec.tws2.back.contfiables.soapclient;

import java.util.HashMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;

@Configuration
public class Config {
    @Bean
    public Jaxb2Marshaller marshaller() {
        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        // Both packages go into one JAXB context so the same marshaller can handle the request and
        // response classes of either service.
        marshaller.setContextPaths(
                "ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes",
                "ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes"
        );
        marshaller.setMarshallerProperties(
                new HashMap<String, Object>() {{
                    // Only indents the outgoing XML; it does not change the content that is sent.
                    put("jaxb.formatted.output", true);
                }}
        );
        return marshaller;
    }


    @Bean
    public SRISoapConnector soapConnector(Jaxb2Marshaller marshaller) {
        SRISoapConnector client = new SRISoapConnector();
        // This default is only a fallback: every public method of the connector passes its own URL
        // from the properties on each call.
        client.setDefaultUri("https://celcer.sri.gob.ec/comprobantes-electronicos-ws/AutorizacionComprobantesOffline");
        client.setMarshaller(marshaller);
        client.setUnmarshaller(marshaller);
        return client;
    }


}
