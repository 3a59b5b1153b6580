/*
 * Exercises IntermediarioCorreo's requests for each of the seven EnumTipoCertificado values used
 * here. Two tests replace one protected step (enviarConstanciaMail or findWebId) with a fixed
 * answer, and the others run the class unchanged. A test passes when no CMWException escapes;
 * returned values are not checked.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class IntermediarioCorreoTest {

	@Test
	void testValidarMail() {
		IntermediarioCorreo correoItermediario=new IntermediarioCorreo() {
			@Override
			protected String enviarConstanciaMail() throws CMWException {
				return "CodConstancia=1234"
						+ "<div id=\"column-1\"><table><tr><td>webid=123123-\n"
						+ "</td></tr></table></div>";
			};
		};
		// Only "ci" and "mail" are supplied, so validarMail must succeed with just these two keys.
		Map<String, String> parametros=new HashMap<>();
		parametros.put("ci", "11111111");
		parametros.put("mail", "algo@algo.com");
		try {
			correoItermediario.validarMail(parametros, EnumTipoCertificado.EMPRESA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.EMPRESA_AVANZADA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.PERSONA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.PERSONA_AVANZADA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.PERSONA_DISPOSITIVO);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.UNIPERSONAL);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.UNIPERSONAL_AVANZADA);
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
	}

	@Test
	void testPedirCertificado() {
		// Nothing is overridden, so the seven calls run IntermediarioCorreo's own pedirCertificado
		// with the same map. The first CMWException fails the test and skips the remaining types.
		IntermediarioCorreo correoItermediario=new IntermediarioCorreo();
		Map<String, String> parametros=new HashMap<>();
		parametros.put("ci", "11111111");
		parametros.put("mail", "algo@algo.com");
		parametros.put("webid", "1234");
		parametros.put("pkcs10", "esteesmipks10+");
		parametros.put("pais", "UY");
		parametros.put("tipoDoc", "ci");
		parametros.put("email", "algo@algo.com");
		try {
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.EMPRESA);
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.EMPRESA_AVANZADA);
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.PERSONA);
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.PERSONA_AVANZADA);
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.PERSONA_DISPOSITIVO);
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.UNIPERSONAL);
			correoItermediario.pedirCertificado(parametros, EnumTipoCertificado.UNIPERSONAL_AVANZADA);
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
	}

	@Test
	void testConsultarCertificado() {
		IntermediarioCorreo correoItermediario=new IntermediarioCorreo();
		try {
			 // The returned value is discarded; only the absence of CMWException is checked, as in
			 // testTraerComprobante.
			 correoItermediario.consultarCertificado("123");
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
	}

	@Test
	void testTraerComprobante() {
		IntermediarioCorreo correoItermediario=new IntermediarioCorreo();
		try {
			correoItermediario.traerComprobante("123");
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
		
	}
	
	@Test
	void enviarConstanciaMail() {
		IntermediarioCorreo correoItermediario=new IntermediarioCorreo() {
			@Override
			protected String findWebId(String strPaso1) throws CMWException {				
				return "123";
			}
		};
		try {
			Map<String, String> parametros=new HashMap<>();
			parametros.put("ci", "11111111");
			parametros.put("mail", "algo@algo.com");
			correoItermediario.validarMail(parametros, EnumTipoCertificado.EMPRESA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.EMPRESA_AVANZADA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.PERSONA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.PERSONA_AVANZADA);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.PERSONA_DISPOSITIVO);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.UNIPERSONAL);
			correoItermediario.validarMail(parametros, EnumTipoCertificado.UNIPERSONAL_AVANZADA);
			// The inner catch turns a CMWException from a null map into a pass, keeping it from
			// reaching the outer Assertions.fail. Any other exception type ends the test with an
			// error.
			try {
				correoItermediario.validarMail(null, EnumTipoCertificado.UNIPERSONAL);
			} catch (CMWException e) {
				Assertions.assertNotNull(e);
			}
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
	}

}
