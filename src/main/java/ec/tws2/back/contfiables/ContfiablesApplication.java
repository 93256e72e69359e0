/*
 * Starts the Spring Boot application and registers one shared RestTemplate bean; the test binds a
 * mock REST server to this same bean, so the mail calls made through it can be intercepted.
 */
package ec.tws2.back.contfiables;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
public class ContfiablesApplication {

    public static void main(String[] args) {
        SpringApplication.run(ContfiablesApplication.class, args);
    }

    /**
     * Cliente HTTP con el que CorreoServiceImpl llama al servicio de correo.
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
