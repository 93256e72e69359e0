/*
 * Reads a file whole into memory and returns its bytes as standard Base64 text with no line
 * breaks, or null when reading fails.
 */
package ec.tws2.back.contfiables.service.impl;

import ec.tws2.back.contfiables.service.FileService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FileServiceImpl implements FileService {

    private static final Logger log = LoggerFactory.getLogger(FileServiceImpl.class);

    /**
     * Devuelve null cuando el archivo no se puede leer.
     */
    @Override
    public String convertirArchivoABase64(String path) {
        try {
            // Memory use grows with file size: the raw bytes plus an encoded string about four
            // thirds as long are both held at once.
            return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            // Logging the exception together with the path keeps the cause, which the null result
            // alone does not carry.
            log.error("No se pudo leer el archivo: {}", path, e);
            return null;
        }
    }

}
