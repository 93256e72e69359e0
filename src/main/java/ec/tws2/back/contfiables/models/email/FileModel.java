package ec.tws2.back.contfiables.models.email;

/**
 * Un archivo adjunto del correo: su contenido en Base64 y su nombre.
 */
public class FileModel {

    private String base64;

    private String nombre;

    public FileModel() {

    }

    public FileModel(String base64, String nombre) {
        this.base64 = base64;
        this.nombre = nombre;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
