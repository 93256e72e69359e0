/*
 * JPA entity for the t_comprobante table, where each row is one stored document. A row holds its
 * issuer and series identifiers, environment, XML content, authorization number and date, and a
 * numeric status. Every row is tied to exactly one TPeticion. Apart from the explicit join column,
 * fields map to columns named after the fields themselves, and each is exposed through a plain
 * getter and setter.
 */
package ec.tws2.back.contfiables.models.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "t_comprobante")
public class Comprobante  {

    /**
     * The id comes from the database sequence of the same name. allocationSize 1 makes the
     * provider request a new sequence value for every insert instead of reserving a block of ids
     * in memory. updatable=false keeps the column out of UPDATE statements.
     */
    @Id
    @SequenceGenerator(
            name = "t_comprobante_id_comprobante_seq",
            sequenceName = "t_comprobante_id_comprobante_seq", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
            generator = "t_comprobante_id_comprobante_seq")
    @Column( updatable=false)
    private Long id_comprobante;

    private String ruc_contribuyente;

    private Integer id_tipo_comprobante;

    private String punto_emision;

    private String codigo_establecimiento;

    private String numero_serie;

    private String ambiente;

    private String documento_xml;

    private String numero_autorizacion;

    private Date fecha_autorizacion;

    /**
     * This is an Integer status, separate from the String estado kept on the linked TPeticion.
     */
    private Integer estado;

    /**
     * optional=false means a Comprobante cannot be persisted without a peticion. EAGER loads the
     * linked TPeticion along with every Comprobante that is read.
     */
    @ManyToOne(optional=false, fetch = FetchType.EAGER)
    @JoinColumn(name="id_peticion")
    private TPeticion peticion;


    public Long getId_comprobante() {
        return id_comprobante;
    }

    /**
     * The id can be set by hand, but because the column is not updatable, changing it after insert
     * is never written to the database.
     */
    public void setId_comprobante(Long id_comprobante) {
        this.id_comprobante = id_comprobante;
    }

    public String getRuc_contribuyente() {
        return ruc_contribuyente;
    }

    public void setRuc_contribuyente(String ruc_contribuyente) {
        this.ruc_contribuyente = ruc_contribuyente;
    }

    public Integer getId_tipo_comprobante() {
        return id_tipo_comprobante;
    }

    public void setId_tipo_comprobante(Integer id_tipo_comprobante) {
        this.id_tipo_comprobante = id_tipo_comprobante;
    }

    public String getPunto_emision() {
        return punto_emision;
    }

    public void setPunto_emision(String punto_emision) {
        this.punto_emision = punto_emision;
    }

    public String getCodigo_establecimiento() {
        return codigo_establecimiento;
    }

    public void setCodigo_establecimiento(String codigo_establecimiento) {
        this.codigo_establecimiento = codigo_establecimiento;
    }

    public String getNumero_serie() {
        return numero_serie;
    }

    public void setNumero_serie(String numero_serie) {
        this.numero_serie = numero_serie;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public String getDocumento_xml() {
        return documento_xml;
    }

    public void setDocumento_xml(String documento_xml) {
        this.documento_xml = documento_xml;
    }

    public TPeticion getPeticion() {
        return peticion;
    }

    public void setPeticion(TPeticion peticion) {
        this.peticion = peticion;
    }

    public String getNumero_autorizacion() {
        return numero_autorizacion;
    }

    public void setNumero_autorizacion(String numero_autorizacion) {
        this.numero_autorizacion = numero_autorizacion;
    }

    public Date getFecha_autorizacion() {
        return fecha_autorizacion;
    }

    public void setFecha_autorizacion(Date fecha_autorizacion) {
        this.fecha_autorizacion = fecha_autorizacion;
    }

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }
}
