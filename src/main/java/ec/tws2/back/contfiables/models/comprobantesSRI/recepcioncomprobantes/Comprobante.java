/*
 * JAXB-mapped XML element holding an access key and its nested list of messages. propOrder fixes
 * the element order to claveAcceso, then mensajes.
 */
package ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

 @XmlAccessorType(XmlAccessType.FIELD)
 @XmlType(name = "comprobante", propOrder = {
     "claveAcceso",
     "mensajes"
 })
 @XmlRootElement(namespace = "")
 public class Comprobante {

     protected  String claveAcceso;

     protected Mensajes mensajes;

     public String getClaveAcceso() {
         return claveAcceso;
     }

     public void setClaveAcceso(String value) {
         this.claveAcceso = value;
     }

     public Mensajes getMensajes() {
         return mensajes;
     }

     public void setMensajes(Mensajes value) {
         this.mensajes = value;
     }

     @XmlAccessorType(XmlAccessType.FIELD)
     @XmlType(name = "", propOrder = {
         "mensaje"
     })
     @XmlRootElement(namespace = "")
     public static class Mensajes {

         // The children are bound with an empty namespace rather than the package-level schema
         // namespace.
         @XmlElement(namespace = "")
         protected List<Mensaje> mensaje;

         // The list is created lazily, so this never returns null. Callers, and JAXB when
         // unmarshalling, add items straight to the stored list rather than to a copy.
         public List<Mensaje> getMensaje() {
             if (mensaje == null) {
                 mensaje = new ArrayList<Mensaje>();
             }
             return this.mensaje;
         }

     }

 }
