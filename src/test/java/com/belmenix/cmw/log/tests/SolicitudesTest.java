/*
 * Takes each kind of request through e-mail validation, the certificate request and saving by
 * ManejadorSolicitud. It checks the state, the id format, the key file named after the webid, and
 * that the saved list contains the request. It also checks that the WINDOWS install kind leaves
 * the key in the .p12 under the chosen password, and that a saved request disappears from the list
 * once it is deleted.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.ManejadorSolicitud;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.util.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Las solicitudes de persona, unipersonal y empresa contra el Correo: validación del e-mail,
 * claves y pedido PKCS#10, y la solicitud guardada y listada; y su eliminación.
 */
class SolicitudesTest {

	/**
	 * Covers the order of states: MAIL_NO_VALIDADO after validarMail, then NO_CERTIFICADO once the
	 * certificate has been requested and the request saved.
	 */
	private static void pedirYGuardar(Solicitud solicitud) throws CMWException {
		solicitud.validarMail();
		Assertions.assertEquals(EnumEstadoSolicitud.MAIL_NO_VALIDADO, solicitud.getEstado());
		Assertions.assertTrue(solicitud.getConstanciaMail().matches("FD\\d{6}"));
		solicitud.solicitarCertificado("clave");
		ManejadorSolicitud.guardarSolicitud(solicitud);

		Assertions.assertEquals(EnumEstadoSolicitud.NO_CERTIFICADO, solicitud.getEstado());
		// Two letters, six digits and four letters, as in AB123456CDEF; the id is passed as the
		// message so a failure shows it.
		Assertions.assertTrue(solicitud.getIdSolicitud().matches("[A-Z]{2}\\d{6}[A-Z]{4}"), solicitud.getIdSolicitud());
		// The key file path is rutaAppData followed directly by the webid and ".p12", with no
		// separator added here.
		Assertions.assertTrue(new File(Configuration.rutaAppData() + solicitud.getWebid() + ".p12").isFile());
		// Matched by both id and state, so other requests already saved by earlier tests or runs
		// do not affect the result.
		Assertions.assertTrue(ManejadorSolicitud.cargarSolicitudes().stream()
				.anyMatch(s -> solicitud.getIdSolicitud().equals(s.getIdSolicitud()) && s.getEstado() == EnumEstadoSolicitud.NO_CERTIFICADO));
	}

	@Test
	void personaPideSuFirma() throws CMWException {
		pedirYGuardar(Datos.persona());
	}

	@Test
	void unipersonalPideSuFirma() throws CMWException {
		pedirYGuardar(Datos.unipersonal());
	}

	@Test
	void empresaPideSuFirma() throws CMWException {
		pedirYGuardar(Datos.empresa());
	}

	@Test
	void personaPideSuFirmaParaWindows() throws Exception {
		SolicitudPersona solicitud = Datos.persona();
		// Set before pedirYGuardar so the key is created with this install kind.
		solicitud.getPersona().setTipoInstalacion(EnumTipoInstalacion.WINDOWS);
		pedirYGuardar(solicitud);
		// Hasta instalarla en el almacén de Windows, la clave espera en el .p12 bajo la contraseña elegida.
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (FileInputStream archivo = new FileInputStream(Configuration.rutaAppData() + solicitud.getWebid() + ".p12")) {
			p12.load(archivo, "clave".toCharArray());
		}
		// Opening the key with "clave" proves it was stored under the password given at request
		// time.
		Assertions.assertNotNull(p12.getKey("private", "clave".toCharArray()));
	}

	@Test
	void eliminarUnaSolicitudGuardada() throws CMWException {
		// Only the e-mail is validated, so the request has a webid but no idSolicitud; the check
		// below therefore matches by webid.
		Solicitud solicitud = Datos.persona();
		solicitud.validarMail();
		ManejadorSolicitud.guardarSolicitud(solicitud);
		ManejadorSolicitud.eliminarSolicitud(solicitud);
		Assertions.assertTrue(ManejadorSolicitud.cargarSolicitudes().stream().noneMatch(s -> solicitud.getWebid().equals(s.getWebid())));
	}
}
