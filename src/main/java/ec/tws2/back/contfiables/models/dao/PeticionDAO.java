/*
 * Spring Data repository for TPeticion rows keyed by a Long id, adding lookups by access key.
 */
package ec.tws2.back.contfiables.models.dao;

import ec.tws2.back.contfiables.models.entity.TPeticion;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface PeticionDAO extends JpaRepository<TPeticion, Long> {

    @Query("SELECT t FROM TPeticion t WHERE t.claveAcceso=?1")
    TPeticion findByClaveAcceso(String clave);

    /**
     * Fetches only the estado column and returns null when nothing matches.
     */
    @Query("SELECT t.estado FROM TPeticion t WHERE t.claveAcceso=?1")
    String findEstadoByClaveAcceso(String clave);
}
