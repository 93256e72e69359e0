/*
 * Loads SRI settings from sri.properties on the classpath: environment codes, test and production
 * URLs, file paths and the invoice XSD. Lombok generates the accessors that the connector reads to
 * get its endpoints. Every key must exist, or context startup fails on an unresolved placeholder.
 */
package ec.tws2.back.contfiables.utils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:sri.properties")
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class PropiedadesSRI {

    /*ENTORNO DE PRUEBAS*/
    @Value("${pruebas}")
    private int ambientePruebas;
    /*ENTORNO DE PRODUCCION*/
    @Value("${produccion}")
    private int ambienteProduccion;
    /*URLS DE CONEXION*/
    @Value("${urlrecepcionpruebas}")
    private String urlRecepcionPruebas;
    @Value("${urlrecepcionproduccion}")
    private String urlRecepcionProduccion;
    @Value("${urlautorizacionpruebas}")
    private String urlAutorizacionPruebas;
    @Value("${urlautorizacionproduccion}")
    private String urlAutorizacionProduccion;


    @Value("${pathbase}")
    private String pathbase;

    @Value("${autorizados}")
    private String autorizados;

    @Value("${firmados}")
    private String firmados;

    @Value("${ambienteActual}")
    private String ambienteActual;

    @Value("${xsdFactura}")
    private String xsdFactura;

    /**
     * Compares the current environment, which is kept as text, with the production code turned
     * into a string. For example, if produccion is 2, only the exact text "2" counts as
     * production, and any other value, including one with spaces, counts as tests.
     */
    public boolean isAmbienteProduccion() {
        return ambienteActual.equals(String.valueOf(ambienteProduccion));
    }

    /**
     * The label comes from the same check, so any non-matching value reports PRUEBAS.
     */
    public String getAmbienteString() {
        return isAmbienteProduccion() ? "PRODUCCION" : "PRUEBAS";

    }
}
