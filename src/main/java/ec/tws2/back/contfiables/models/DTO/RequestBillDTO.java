/*
 * Lombok holder bundling a Factura with a CertInformation as one object; either field may stay
 * null.
 */
package ec.tws2.back.contfiables.models.DTO;

import ec.tws2.back.contfiables.models.comprobantesSRI.factura2_1_0.Factura;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RequestBillDTO {

    private Factura factura;
    private CertInformation certInformation;

}
