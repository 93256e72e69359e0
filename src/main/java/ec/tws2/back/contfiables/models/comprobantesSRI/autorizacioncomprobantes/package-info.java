/**
 * Namespace of the SRI authorization service; local elements are unqualified.
 */
@XmlSchema(namespace = "http://ec.gob.sri.ws.autorizacion")
package ec.tws2.back.contfiables.models.comprobantesSRI.autorizacioncomprobantes;

import javax.xml.bind.annotation.XmlSchema;
