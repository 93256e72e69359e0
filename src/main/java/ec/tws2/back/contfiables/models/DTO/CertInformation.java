/*
 * Mutable Lombok holder of two strings with generated accessors, equality and constructors.
 */
package ec.tws2.back.contfiables.models.DTO;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CertInformation {

    private String nombreArchivoFirma;
    private String claveFirma;

}
