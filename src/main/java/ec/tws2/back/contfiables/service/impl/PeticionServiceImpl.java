/*
 * Implements PeticionService by passing each call straight to PeticionDAO, adding no checks or
 * transformations of its own.
 */
package ec.tws2.back.contfiables.service.impl;

import ec.tws2.back.contfiables.models.dao.PeticionDAO;
import ec.tws2.back.contfiables.models.entity.TPeticion;
import ec.tws2.back.contfiables.service.PeticionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PeticionServiceImpl implements PeticionService {


    @Autowired
    private PeticionDAO peticionDAO;

    @Override
    public TPeticion findbyClaveAcceso(String claveAcceso) {
        return peticionDAO.findByClaveAcceso(claveAcceso);
    }

    @Override
    public void guardarPeticion(TPeticion pPeticion) {
        // The same call is used both to insert new requests and to update existing ones.
        peticionDAO.save(pPeticion);
    }

    @Override
    public String findEstadoByClaveAcceso(String claveAcceso) {
        return peticionDAO.findEstadoByClaveAcceso(claveAcceso);
    }

}
