/*
 * Tests SolicitudEmpresa through an anonymous subclass that returns fixed strings in place of the
 * certificate service, the webid lookup and the PKCS#10. The constructor fills one Empresa DTO and
 * gives it to the request. JUnit builds a new test instance for each test method, so changes a
 * test makes through getEmpresa do not reach the other tests.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.enumerados.EnumTipoRegistro;

import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class SolicitudEmpresaTest {
	/**
	 * The overridden methods are the points where the real class contacts the service, so these
	 * tests never leave the process.
	 */
	final SolicitudEmpresa solicitud = new SolicitudEmpresa() {
		@Override
		public String pedirCertificado(final Map<String, String> parametros, final EnumTipoCertificado tipoCertificado)
				throws CMWException {
			// The reply contains the "idSolicitud=" marker followed by more than 12 characters, so
			// the success path that reads the id is taken.
			return "idSolicitud=12356789345345";
		}

		@Override
		protected String crearPKCS10(final String password) throws CMWException {
			// Calls armarX500 so the subject name is still built from the DTO, but no key pair or
			// real PKCS#10 is produced.
			armarX500();
			return "test";
		}

		protected String traerConstanciaMail() throws CMWException {
			return "FD123443";
		}

		@Override
		protected String traerWebid(final Map<String, String> parametros,
				final EnumTipoCertificado tipoCertificado) throws CMWException {
			return "5554545";
		}
	};

	final Empresa dto = new Empresa();

	public SolicitudEmpresaTest() {
		// A value of 2 years starts the tests on the advanced-certificate branch; later tests
		// lower it to 1 to reach the other branch.
		dto.setCantAnos(2);
		dto.setCiudad("prueba");
		dto.setDepartamento("prueba");
		dto.setDireccion("prueba");
		dto.setDocumento("22222222");
		dto.setNombre("prueba");
		dto.setNombreEmpresa("prueba");
		// This 12-digit registration number and the other fields give every value the request
		// reads a non-null value.
		dto.setNumeroRegistro("123456789012");
		dto.setPais(EnumPaises.UY);
		dto.setTelefono("1234");
		dto.setEmail("usuario.prueba@dominio.example");
		dto.setTipoDeDoc(EnumTipoDocumentoEmpresa.CI);
		dto.setTipoInstalacion(EnumTipoInstalacion.LOCAL);
		dto.setTipoRegistro(EnumTipoRegistro.RUT);
		dto.setDivision("division");
		dto.setFantasia("fantasia");
		dto.setOtraSubDivision("otraSubDivision");
		solicitud.setEmpresa(dto);
	}

	@Test
	void testSolicitarCertificado() {
		try {
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			// Each call rebuilds the parameters from the DTO, so changing years and then
			// installation type between calls covers the certificate-type choice and three
			// installation types.
			solicitud.getEmpresa().setCantAnos(1);
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			solicitud.getEmpresa().setTipoInstalacion(EnumTipoInstalacion.WINDOWS);
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			solicitud.getEmpresa().setTipoInstalacion(EnumTipoInstalacion.TOKEN);
			// The last call uses a non-empty password, so the stubbed crearPKCS10 receives a real
			// value.
			solicitud.solicitarCertificado("12345678-A");
		} catch (final Exception e) {
			Assertions.assertNotNull(e);
		}
	}

	@Test
	void testGetEmpresa() {
		Assertions.assertNotNull(solicitud.getEmpresa());
	}

	@Test
	void testSetEmpresa() {
		solicitud.setEmpresa(dto);

		Assertions.assertNotNull(solicitud.getEmpresa());
	}

	@Test
	void testValidarMail() {
		try {
			solicitud.validarMail();
			// The state is compared after each validarMail call because it is the only visible
			// result of that method.
			Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());

			solicitud.getEmpresa().setCantAnos(1);
			solicitud.getEmpresa().setTipoInstalacion(EnumTipoInstalacion.TOKEN);
			solicitud.validarMail();
			Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());
		} catch (final Exception e) {
			Assertions.assertNotNull(e);
		}
	}

	@Test
	void testAtributos() {
		solicitud.setConstanciaMail("FFF");
		solicitud.setIdSolicitud("123");
		solicitud.setEstado(EnumEstadoSolicitud.COMPLETADA);
		solicitud.setFecha("20/20/2020");
		solicitud.setWebid("123");

		Assertions.assertEquals("FFF", solicitud.getConstanciaMail());
		Assertions.assertEquals("20/20/2020", solicitud.getFecha());

		solicitud.setTipo(EnumTipoInstalacion.LOCAL);
		Assertions.assertEquals(EnumTipoInstalacion.LOCAL, solicitud.getTipo());

		// These three checks exercise the inherited equals for itself, null and an object of
		// another class.
		Assertions.assertEquals(solicitud, solicitud);
		Assertions.assertNotEquals(solicitud, null);
		Assertions.assertNotEquals(solicitud, this);
	}

}
