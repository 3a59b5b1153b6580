/*
 * Tests SolicitudPersona through an anonymous subclass whose stubbed service reply depends on the
 * document number. This lets one test cover both a successful request and a rejected one. A
 * Persona DTO is filled in the constructor. Any unexpected exception fails the test with its
 * message.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoPersona;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.persona.SolicitudPersona;

import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class SolicitudPersonaTest {
	final SolicitudPersona solicitud = new SolicitudPersona() {
		@Override
		public String pedirCertificado(final Map<String, String> parametros, final EnumTipoCertificado tipoCertificado)
				throws CMWException {
			// Document "333" gets a reply with no "idSolicitud=" marker, which takes the class
			// into its error branch.
			if ("333".equals(parametros.get("nroDoc")))
				return "documento no válido";
			return "idSolicitud=12356789345345";
		}

		@Override
		protected String crearPKCS10(final String password) throws CMWException {
			armarX500();
			return "test";
		}

		protected String traerConstanciaMail() throws CMWException {
			return "FD123443";
		}

		@Override
		protected String traerWebid(final Map<String, String> parametros, final EnumTipoCertificado tipoCertificado) throws CMWException {
			return "5554545";
		}
	};

	final Persona dto = new Persona();

	public SolicitudPersonaTest() {
		dto.setCantAnos(2);
		dto.setCiudad("prueba");
		dto.setDepartamento("prueba");
		dto.setDireccion("prueba");
		dto.setDocumento("22222222");
		dto.setNombre("prueba");
		dto.setPaisEmisor(EnumPaises.UY);
		dto.setTelefono("1234");
		dto.setEmail("usuario.prueba@dominio.example");
		dto.setTipoDocumento(EnumTipoDocumentoPersona.CI);
		dto.setTipoInstalacion(EnumTipoInstalacion.LOCAL);
		dto.setEmpresa("empresa");
		solicitud.setPersona(dto);
	}

	@Test
	void testSolicitarCertificado() {
		try {
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			solicitud.getPersona().setCantAnos(1);
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			// Changing the document after two successful calls makes the next request take the
			// "333" reply.
			solicitud.getPersona().setDocumento("333");

			try {
				solicitud.solicitarCertificado("");
				// Assertions.fail throws an Error and not an Exception, so the inner catch lets it
				// through and the test fails if no exception was raised.
				Assertions.fail("Sin solicitud para el documento 333");
			} catch (final Exception e) {
				// The match is case-sensitive, so this text must match the message that
				// SolicitudPersona throws exactly.
				Assertions.assertTrue(e.getMessage().contains("No hay solicitiud"));
			}
		} catch (final Exception e) {
			Assertions.fail(e.getMessage());
		}
	}

	@Test
	void testvalidarMail() {
		try {
			solicitud.validarMail();
			Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());

			solicitud.getPersona().setCantAnos(1);
			// Changing both years and installation type checks that the state stays
			// MAIL_NO_VALIDADO on the second branch too.
			solicitud.getPersona().setTipoInstalacion(EnumTipoInstalacion.TOKEN);
			solicitud.validarMail();
			Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());
		} catch (final Exception e) {
			Assertions.fail(e.getMessage());
		}
	}

	@Test
	void testGetPersona() {
		Assertions.assertNotNull(solicitud.getPersona());
	}

	@Test
	void testSetPersona() {
		solicitud.setPersona(dto);

		Assertions.assertNotNull(solicitud.getPersona());
	}
}
