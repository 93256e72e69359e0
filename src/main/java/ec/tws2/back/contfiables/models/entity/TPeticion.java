/*
 * JPA entity for the t_peticion table, recording one incoming request. It stores when the request
 * arrived and from which IP, the environment, the document's access key, number and RUC, a text
 * status, and authorization data. instanciaNuevoRegistro builds a fresh pending row, and the
 * database-generated id appears only after insert. equals, hashCode and toString are written out
 * field by field over all ten fields, so equality and hashing follow the current value of every
 * column, including the id.
 */
package ec.tws2.back.contfiables.models.entity;

import ec.tws2.back.contfiables.enums.EstadoFacturaEnum;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "t_peticion")
public class TPeticion {

    /**
     * IDENTITY lets the database generate the key on insert, so idPeticion stays null until the
     * entity is saved. The column is then excluded from updates.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id_peticion", updatable=false)
    private Long idPeticion;

    @Column (name = "fecha_hora")
    private LocalDateTime fechaHora;

    @Column (name = "fecha_autorizacion")
    private LocalDateTime fechaAutorizacion;

    @Column (name = "ambiente")
    private String ambiente;

    @Column (name = "ip_origen")
    private String ipOrigen;

    private String estado;

    ///clave de acceso
    @Column (name = "clave_acceso")
    private String claveAcceso;

    @Column (name = "numero_autorizacion")
    private String numeroAutorizacion;

    @Column (name = "num_comprobante")
    private String numComprobante;

    @Column (name = "ruc")
    private String ruc;

    /**
     * Builds an unsaved request marked with the pending state from EstadoFacturaEnum and stamped
     * with the current time. idPeticion, fechaAutorizacion and numeroAutorizacion stay null. For
     * example, the call (ip, num, clave, ruc, amb) yields a row with ipOrigen=ip,
     * numComprobante=num, claveAcceso=clave, ruc=ruc, ambiente=amb, and estado set to the pending
     * code.
     */
    public static TPeticion instanciaNuevoRegistro(String ipOrigen, String numComprobante, String claveAcceso, String ruc, String ambiente){
        TPeticion tPeticion = new TPeticion();
        tPeticion.setEstado(EstadoFacturaEnum.PENDIENTE.getEstado());
        // LocalDateTime.now() carries no zone, so the stored value is the server's local
        // wall-clock time.
        tPeticion.setFechaHora(LocalDateTime.now());
        tPeticion.setIpOrigen(ipOrigen);
        tPeticion.setNumComprobante(numComprobante);
        tPeticion.setClaveAcceso(claveAcceso);
        tPeticion.setRuc(ruc);
        tPeticion.setAmbiente(ambiente);
       return  tPeticion;
    }


    public Long getIdPeticion() {
        return idPeticion;
    }

    public LocalDateTime getFechaHora() {
        return fechaHora;
    }

    public LocalDateTime getFechaAutorizacion() {
        return fechaAutorizacion;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public String getIpOrigen() {
        return ipOrigen;
    }

    public String getEstado() {
        return estado;
    }

    public String getClaveAcceso() {
        return claveAcceso;
    }

    public String getNumeroAutorizacion() {
        return numeroAutorizacion;
    }

    public String getNumComprobante() {
        return numComprobante;
    }

    public String getRuc() {
        return ruc;
    }

    public void setIdPeticion(final Long idPeticion) {
        this.idPeticion = idPeticion;
    }

    public void setFechaHora(final LocalDateTime fechaHora) {
        this.fechaHora = fechaHora;
    }

    public void setFechaAutorizacion(final LocalDateTime fechaAutorizacion) {
        this.fechaAutorizacion = fechaAutorizacion;
    }

    public void setAmbiente(final String ambiente) {
        this.ambiente = ambiente;
    }

    public void setIpOrigen(final String ipOrigen) {
        this.ipOrigen = ipOrigen;
    }

    public void setEstado(final String estado) {
        this.estado = estado;
    }

    public void setClaveAcceso(final String claveAcceso) {
        this.claveAcceso = claveAcceso;
    }

    public void setNumeroAutorizacion(final String numeroAutorizacion) {
        this.numeroAutorizacion = numeroAutorizacion;
    }

    public void setNumComprobante(final String numComprobante) {
        this.numComprobante = numComprobante;
    }

    public void setRuc(final String ruc) {
        this.ruc = ruc;
    }

    /**
     * Compares all ten fields in order, treating nulls safely: two nulls match, but a null and a
     * value do not. As a result, two objects with the same id but a different estado are unequal.
     * Two unsaved instances are equal only if every other field also matches.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TPeticion)) return false;
        final TPeticion other = (TPeticion) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain TPeticion, keeping the comparison symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$idPeticion = this.getIdPeticion();
        final Object other$idPeticion = other.getIdPeticion();
        if (this$idPeticion == null ? other$idPeticion != null : !this$idPeticion.equals(other$idPeticion))
            return false;
        final Object this$fechaHora = this.getFechaHora();
        final Object other$fechaHora = other.getFechaHora();
        if (this$fechaHora == null ? other$fechaHora != null : !this$fechaHora.equals(other$fechaHora)) return false;
        final Object this$fechaAutorizacion = this.getFechaAutorizacion();
        final Object other$fechaAutorizacion = other.getFechaAutorizacion();
        if (this$fechaAutorizacion == null ? other$fechaAutorizacion != null : !this$fechaAutorizacion.equals(other$fechaAutorizacion))
            return false;
        final Object this$ambiente = this.getAmbiente();
        final Object other$ambiente = other.getAmbiente();
        if (this$ambiente == null ? other$ambiente != null : !this$ambiente.equals(other$ambiente)) return false;
        final Object this$ipOrigen = this.getIpOrigen();
        final Object other$ipOrigen = other.getIpOrigen();
        if (this$ipOrigen == null ? other$ipOrigen != null : !this$ipOrigen.equals(other$ipOrigen)) return false;
        final Object this$estado = this.getEstado();
        final Object other$estado = other.getEstado();
        if (this$estado == null ? other$estado != null : !this$estado.equals(other$estado)) return false;
        final Object this$claveAcceso = this.getClaveAcceso();
        final Object other$claveAcceso = other.getClaveAcceso();
        if (this$claveAcceso == null ? other$claveAcceso != null : !this$claveAcceso.equals(other$claveAcceso))
            return false;
        final Object this$numeroAutorizacion = this.getNumeroAutorizacion();
        final Object other$numeroAutorizacion = other.getNumeroAutorizacion();
        if (this$numeroAutorizacion == null ? other$numeroAutorizacion != null : !this$numeroAutorizacion.equals(other$numeroAutorizacion))
            return false;
        final Object this$numComprobante = this.getNumComprobante();
        final Object other$numComprobante = other.getNumComprobante();
        if (this$numComprobante == null ? other$numComprobante != null : !this$numComprobante.equals(other$numComprobante))
            return false;
        final Object this$ruc = this.getRuc();
        final Object other$ruc = other.getRuc();
        if (this$ruc == null ? other$ruc != null : !this$ruc.equals(other$ruc)) return false;
        return true;
    }

    /**
     * Accepts any TPeticion, including subclasses, unless a subclass overrides this method.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TPeticion;
    }

    /**
     * Folds each field's hash into result as result times 59 plus the field hash, with 43 standing
     * in for null, so the hash agrees with equals. With all fields null, the first step gives
     * 1*59+43=102 and the second gives 102*59+43=6061, continuing for ten steps. Because every
     * field contributes, changing any field changes the hash, including the id assigned on save.
     * So an instance must not change while it is a key in a hash-based set or map.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $idPeticion = this.getIdPeticion();
        // This is int arithmetic and wraps on overflow, which still gives the same result for
        // equal objects.
        result = result * PRIME + ($idPeticion == null ? 43 : $idPeticion.hashCode());
        final Object $fechaHora = this.getFechaHora();
        result = result * PRIME + ($fechaHora == null ? 43 : $fechaHora.hashCode());
        final Object $fechaAutorizacion = this.getFechaAutorizacion();
        result = result * PRIME + ($fechaAutorizacion == null ? 43 : $fechaAutorizacion.hashCode());
        final Object $ambiente = this.getAmbiente();
        result = result * PRIME + ($ambiente == null ? 43 : $ambiente.hashCode());
        final Object $ipOrigen = this.getIpOrigen();
        result = result * PRIME + ($ipOrigen == null ? 43 : $ipOrigen.hashCode());
        final Object $estado = this.getEstado();
        result = result * PRIME + ($estado == null ? 43 : $estado.hashCode());
        final Object $claveAcceso = this.getClaveAcceso();
        result = result * PRIME + ($claveAcceso == null ? 43 : $claveAcceso.hashCode());
        final Object $numeroAutorizacion = this.getNumeroAutorizacion();
        result = result * PRIME + ($numeroAutorizacion == null ? 43 : $numeroAutorizacion.hashCode());
        final Object $numComprobante = this.getNumComprobante();
        result = result * PRIME + ($numComprobante == null ? 43 : $numComprobante.hashCode());
        final Object $ruc = this.getRuc();
        result = result * PRIME + ($ruc == null ? 43 : $ruc.hashCode());
        return result;
    }

    /**
     * Lists every field through its getter. Null fields print as "null", and the date-times use
     * LocalDateTime's ISO text form.
     */
    @Override
    public String toString() {
        return "TPeticion(idPeticion=" + this.getIdPeticion() + ", fechaHora=" + this.getFechaHora() + ", fechaAutorizacion=" + this.getFechaAutorizacion() + ", ambiente=" + this.getAmbiente() + ", ipOrigen=" + this.getIpOrigen() + ", estado=" + this.getEstado() + ", claveAcceso=" + this.getClaveAcceso() + ", numeroAutorizacion=" + this.getNumeroAutorizacion() + ", numComprobante=" + this.getNumComprobante() + ", ruc=" + this.getRuc() + ")";
    }
}
