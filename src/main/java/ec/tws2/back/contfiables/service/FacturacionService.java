/*
 * Declares one operation that takes a bill request and the servlet request, returns an untyped
 * result, and may throw any exception.
 */
package ec.tws2.back.contfiables.service;

import ec.tws2.back.contfiables.models.DTO.RequestBillDTO;

import javax.servlet.http.HttpServletRequest;

public interface FacturacionService {

	

	Object enviarFacturaV2(RequestBillDTO requestFactura, HttpServletRequest request) throws Exception;


}
