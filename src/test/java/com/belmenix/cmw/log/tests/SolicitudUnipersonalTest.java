/*
 * Tests SolicitudUnipersonal through an anonymous subclass whose stubbed reply depends on the
 * document number. Both the success path and the missing-id error are run against the real parsing
 * code. setUnipersonal stores the DTO reference itself, so edits made through getUnipersonal
 * change the data the next request reads. Because JUnit creates a new instance for each test,
 * those edits do not reach other tests.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;

import java.util.Map;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class SolicitudUnipersonalTest {
	final SolicitudUnipersonal solicitud = new SolicitudUnipersonal() {
		@Override
		public String pedirCertificado(final Map<String, String> parametros, final EnumTipoCertificado tipoCertificado)
				throws CMWException {
			// The class sends the document under the key "nroDoc", so setting it to "333" makes
			// this stub return a reply without the marker.
			if ("333".equals(parametros.get("nroDoc")))
				return "documento no válido";
			// The real class reads 12 characters after the marker from this reply, giving an id of
			// "123567893453".
			return "idSolicitud=12356789345345";
		}

		@Override
		protected String crearPKCS10(final String password) throws CMWException {
			// Runs the real armarX500, which with the constructor data builds the subject "C=UY,
			// CN=prueba, SERIALNUMBER=RUT22222222".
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

	final Unipersonal dto = new Unipersonal();

	public SolicitudUnipersonalTest() {
		dto.setCantAnos(2);
		dto.setCiudad("prueba");
		dto.setDepartamento("prueba");
		dto.setDireccion("prueba");
		dto.setDocumento("22222222");
		dto.setNombre("prueba");
		dto.setPais(EnumPaises.UY);
		dto.setTelefono("1234");
		dto.setEmail("usuario.prueba@dominio.example");
		dto.setTipoDeDoc(EnumTipoDocumentoEmpresa.CI);
		dto.setTipoInstalacion(EnumTipoInstalacion.LOCAL);
		dto.setRazon("razon");
		// The class sends this value with a "RUC" prefix, as "RUC123456789012".
		dto.setRuc("123456789012");
		solicitud.setUnipersonal(dto);
	}

	@Test
	void testSolicitarCertificado() {
		try {
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			// With 1 year the class requests UNIPERSONAL instead of UNIPERSONAL_AVANZADA; the stub
			// answers both the same way.
			solicitud.getUnipersonal().setCantAnos(1);
			solicitud.solicitarCertificado("");

			Assertions.assertNotNull(solicitud.getIdSolicitud());

			solicitud.getUnipersonal().setDocumento("333");

			try {
				solicitud.solicitarCertificado("");
				Assertions.fail("Sin solicitud para el documento 333");
			} catch (final Exception e) {
				// The text matches the class's thrown message exactly, capital letters included.
				Assertions.assertTrue(e.getMessage().contains("NO hay solicitiud"));
			}
		} catch (final Exception e) {
			Assertions.fail(e.getMessage());
		}
	}

	@Test
	void testGetUnipersonal() {
		Assertions.assertNotNull(solicitud.getUnipersonal());
	}

	@Test
	void testSetUnipersonal() {
		solicitud.setUnipersonal(dto);

		Assertions.assertNotNull(solicitud.getUnipersonal());
	}

	@Test
	void testvalidarMail() {
		try {
			solicitud.validarMail();
			Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());

			solicitud.getUnipersonal().setCantAnos(1);
			// Only traerWebid is overridden with a matching signature, so traerConstanciaMail(Map)
			// runs the class's own version, which creates an IntermediarioCorreo.
			solicitud.getUnipersonal().setTipoInstalacion(EnumTipoInstalacion.TOKEN);
			solicitud.validarMail();
			Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());
		} catch (final Exception e) {
			Assertions.fail(e.getMessage());
		}
	}
}
