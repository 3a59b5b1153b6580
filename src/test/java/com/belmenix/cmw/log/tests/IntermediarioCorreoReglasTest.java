/*
 * Checks how IntermediarioCorreo and SolicitudPersona read the Correo's HTML answers. Each test
 * overrides a single step with an anonymous subclass, so it can feed a fixed page, skip key
 * creation, or record what was sent. The last test checks that the constancia code sent while
 * validating the e-mail is the same one the request keeps.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.log.persona.SolicitudPersona;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Cómo se leen las páginas del Correo, y el código de constancia que se guarda entre llamadas.
 */
class IntermediarioCorreoReglasTest {

	/**
	 * Replaces only enviarConstanciaMail, so validarMail parses the given HTML instead of a server
	 * reply; the parameter map can stay empty.
	 */
	private static IntermediarioCorreo pagina(String html) {
		return new IntermediarioCorreo() {
			@Override
			protected String enviarConstanciaMail() {
				return html;
			}
		};
	}

	@Test
	void webidDeLaPagina() throws CMWException {
		Map<String, String> parametros = new HashMap<>();
		// The webid must be cut from "webid=" up to the hyphen, so "webid=X7K2P9-\n" gives
		// "X7K2P9".
		Assertions.assertEquals("X7K2P9", pagina("<td>webid=X7K2P9-\n</td>").validarMail(parametros, EnumTipoCertificado.PERSONA));
		// A page with no webid must raise CMWException instead of returning null or an empty
		// string.
		Assertions.assertThrows(CMWException.class, () -> pagina("<td>Error</td>").validarMail(parametros, EnumTipoCertificado.PERSONA));
	}

	@Test
	void idSolicitudDeLaRespuesta() throws CMWException {
		// Both the network call and PKCS#10 creation are replaced, so this test needs neither a
		// server nor keys, and it skips validarMail.
		SolicitudPersona solicitud = new SolicitudPersona() {
			@Override
			public String pedirCertificado(Map<String, String> parametros, EnumTipoCertificado tipo) {
				// The idSolicitud is read from the query string of the receipt link: AB123456CDEF
				// here.
				return "<a href=\"correoCertSL_PE_SEEE?idSolicitud=AB123456CDEF\">Imprimir comprobante</a>";
			}

			@Override
			protected String crearPKCS10(String password) {
				return "";
			}
		};
		solicitud.setPersona(Datos.persona().getPersona());
		solicitud.solicitarCertificado("clave");
		Assertions.assertEquals("AB123456CDEF", solicitud.getIdSolicitud());
	}

	@Test
	void pedidoRechazadoPorElCorreo() throws CMWException {
		SolicitudPersona solicitud = new SolicitudPersona() {
			@Override
			protected String crearPKCS10(String password) {
				// A fixed string takes the place of a generated PKCS#10, and the real call to the
				// Correo is kept. The test expects the request to be rejected, the message below,
				// and no idSolicitud.
				return "bm8gZXMgdW4gUEtDUyMxMA==";
			}
		};
		solicitud.setPersona(Datos.persona().getPersona());
		solicitud.validarMail();
		CMWException e = Assertions.assertThrows(CMWException.class, () -> solicitud.solicitarCertificado("clave"));
		Assertions.assertEquals("No hay solicitiud", e.getMessage());
		Assertions.assertNull(solicitud.getIdSolicitud());
	}

	@Test
	void constanciaEnviadaEsLaQueSePide() throws CMWException {
		Map<String, String> enviados = new HashMap<>();
		SolicitudPersona solicitud = new SolicitudPersona() {
			@Override
			protected String traerWebid(Map<String, String> parametros, EnumTipoCertificado tipo) throws CMWException {
				String webid = super.traerWebid(parametros, tipo);
				enviados.putAll(parametros);
				return webid;
			}
		};
		solicitud.setPersona(Datos.persona().getPersona());
		solicitud.validarMail();
		Assertions.assertEquals(enviados.get("constancia"), solicitud.getConstanciaMail());
		// The code format is FD followed by six digits.
		Assertions.assertTrue(solicitud.getConstanciaMail().matches("FD\\d{6}"));
	}
}
