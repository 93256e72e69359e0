/*
 * Declares a single operation that sends a mail model and returns text.
 */
package ec.tws2.back.contfiables.service;

import ec.tws2.back.contfiables.models.email.CorreoModel;

public interface CorreoService {

	String sendEmail(CorreoModel email);

}
