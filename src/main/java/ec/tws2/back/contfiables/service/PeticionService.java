/*
 * Declares lookup of a stored TPeticion and of its state by access key, plus saving a TPeticion
 * record.
 */
package ec.tws2.back.contfiables.service;

import ec.tws2.back.contfiables.models.entity.TPeticion;

public interface PeticionService {

	public TPeticion findbyClaveAcceso(String claveAcceso);

	public void guardarPeticion(TPeticion peticion);

	public String findEstadoByClaveAcceso(String claveAcceso);

}
