/*
 * Plain mutable holder describing an outgoing email: its recipients, subject, body, a code,
 * attachments, and whether the body is HTML.
 */
package ec.tws2.back.contfiables.models.email;

import java.util.List;

public class CorreoModel {

    private List<String> destinatarios;

    /**
     * This is a boxed Boolean, so it may be null as well as true or false. Code that unboxes it to
     * a boolean must handle the null case.
     */
    private Boolean contentisHtml;

    private  String asunto;

    private String contenido;

    private String codigoEmail;

    private List<FileModel> archivos;

    /**
     * The no-argument constructor leaves every field null, for code that builds the object first
     * and fills it through setters.
     */
    public CorreoModel(){

    }

    /**
     * The given list references are stored directly, so later changes to the caller's lists show
     * through this object.
     */
    public CorreoModel(
            List<String> destinatarios,
            Boolean contentisHtml,
            String asunto,
            String contenido,
            String codigoEmail,
            List<FileModel> archivos) {
        this.destinatarios = destinatarios;
        this.contentisHtml = contentisHtml;
        this.asunto = asunto;
        this.contenido = contenido;
        this.codigoEmail=codigoEmail;
        this.archivos = archivos;
    }

    public List<String> getDestinatarios() {
        return destinatarios;
    }

    public void setDestinatarios(List<String> destinatarios) {
        this.destinatarios = destinatarios;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public Boolean getContentisHtml() {
        return contentisHtml;
    }

    public void setContentisHtml(Boolean contentisHtml) {
        this.contentisHtml = contentisHtml;
    }

    public String getCodigoEmail() {
        return codigoEmail;
    }

    public void setCodigoEmail(String codigoEmail) {
        this.codigoEmail = codigoEmail;
    }

    public List<FileModel> getArchivos() {
        return archivos;
    }

    public void setArchivos(List<FileModel> archivos) {
        this.archivos = archivos;
    }
}
