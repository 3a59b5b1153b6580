/*
 * Checks that ComprobanteEmpresa.generarPDF completes for an Empresa request and for a Unipersonal
 * one. Each request is built entirely in memory with a fixed id and fecha, and neither validarMail
 * nor solicitarCertificado is called. A test fails, with the exception's message, only if
 * generarPDF throws; the generated output is not inspected.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.enumerados.EnumTipoRegistro;
import com.belmenix.cmw.log.pdf.ComprobanteEmpresa;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class ComprobanteEmpresaTest {

	@Test
	void testGenerarPDF() {
		ComprobanteEmpresa comprobante = new ComprobanteEmpresa();
		SolicitudEmpresa solicitud = new SolicitudEmpresa();
		Empresa dto = new Empresa();
		dto.setCantAnos(2);
		dto.setCiudad("prueba");
		dto.setDepartamento("prueba");
		dto.setDireccion("prueba");
		dto.setDocumento("22222222");
		dto.setNombre("prueba");
		dto.setNombreEmpresa("prueba");
		dto.setNumeroRegistro("123456789012");
		dto.setPais(EnumPaises.UY);
		dto.setTelefono("1234");
		dto.setEmail("usuario@ejemplo.example");
		dto.setTipoDeDoc(EnumTipoDocumentoEmpresa.CI);
		dto.setTipoInstalacion(EnumTipoInstalacion.LOCAL);
		dto.setTipoRegistro(EnumTipoRegistro.RUT);
		dto.setDivision("division");
		dto.setFantasia("fantasia");
		
		dto.setOtraSubDivision("otraSubDivision");
		
		solicitud.setEmpresa(dto);
		// The id is set directly and is 12 characters long, like those solicitarCertificado
		// extracts, so the PDF has an id without any call to IntermediarioCorreo.
		solicitud.setIdSolicitud("FJ024477LNND");
		solicitud.setFecha("12/12/2020");
		try {
			comprobante.generarPDF(solicitud);
		} catch (Exception e) {
			Assertions.fail(e.getMessage());
		}
		
	}
	
	@Test
	void testGenerarPDFUnipersonal() {
		ComprobanteEmpresa comprobante = new ComprobanteEmpresa();
		SolicitudUnipersonal solicitud = new SolicitudUnipersonal();
		Unipersonal dto = new Unipersonal();
		dto.setCantAnos(2);
		dto.setCiudad("prueba");
		dto.setDepartamento("prueba");
		dto.setDireccion("prueba");
		dto.setDocumento("22222222");
		dto.setNombre("prueba");
		dto.setPais(EnumPaises.UY);
		dto.setTelefono("1234");
		dto.setEmail("usuario@ejemplo.example");
		dto.setTipoDeDoc(EnumTipoDocumentoEmpresa.CI);
		dto.setTipoInstalacion(EnumTipoInstalacion.LOCAL);
		dto.setRazon("razon");
		dto.setRuc("123456789012");
		
		// A SolicitudUnipersonal goes to the same ComprobanteEmpresa, so generarPDF must accept
		// this Solicitud subtype as well as SolicitudEmpresa.
		solicitud.setUnipersonal(dto);
		solicitud.setIdSolicitud("FJ024477LNND");
		solicitud.setFecha("12/12/2020");
		try {
			comprobante.generarPDF(solicitud);
		} catch (Exception e) {
			Assertions.fail(e.getMessage());
		}
		
	}

}
