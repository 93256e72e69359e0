/*
 * Declares a single conversion from a file path to a Base64 string.
 */
package ec.tws2.back.contfiables.service;

public interface FileService {

	public String convertirArchivoABase64(String path);

}
