/**
 * Sets the default XML namespace for JAXB types in this package.
 */
@XmlSchema(namespace = "http://ec.gob.sri.ws.recepcion")
package ec.tws2.back.contfiables.models.comprobantesSRI.recepcioncomprobantes;

import javax.xml.bind.annotation.XmlSchema;
