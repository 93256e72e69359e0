package ec.tws2.back.contfiables.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Descifra los valores que el servicio guarda cifrados con AES (ECB, PKCS5) y su clave propia,
 * dada en hexadecimal en la propiedad seguridad.clave.
 */
@Component
public class Seguridad {

    private final SecretKeySpec clave;

    public Seguridad(@Value("${seguridad.clave}") String claveHex) {
        this.clave = new SecretKeySpec(HexFormat.of().parseHex(claveHex), "AES");
    }

    public String decrypt(String valorCifrado) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, clave);
        return new String(cipher.doFinal(Base64.getDecoder().decode(valorCifrado)), StandardCharsets.UTF_8);
    }
}
