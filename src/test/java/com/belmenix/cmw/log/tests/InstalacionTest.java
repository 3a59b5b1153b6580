/*
 * Takes a personal request through issue and installation twice: once into a .p12 file in a
 * temporary folder, and once into the token opened through Provedor. Datos.emitir issues the
 * certificate between the request and the install. Before issue, the certificate must not be ready
 * and fetching it must throw. After issue, a wrong password must make the install fail without
 * writing the file or setting the ruta. Each successful install is then checked by loading the
 * keystore and proving that its private key pairs with its certificate.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.InstalacionCertificado;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.persistencia.Provedor;
import com.belmenix.cmw.util.Actualizacion;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * La instalación del certificado emitido por el Correo junto a la clave generada al pedirlo:
 * en un archivo .p12 y en el token (SoftHSM2, PIN 1234).
 */
class InstalacionTest {

	/**
	 * Used both as the password when the key is requested on the token and as the PIN that opens
	 * the token's keystore.
	 */
	private static final String PIN = "1234";

	/** La clave privada es la del certificado: lo que firma, el certificado lo verifica. */
	private static void assertPar(PrivateKey clave, X509Certificate certificado) throws Exception {
		// Signs a fixed ASCII string and verifies the signature with the certificate's public key.
		// verify returns true only when the key and the certificate belong together. SHA256withRSA
		// means both sides must hold RSA keys.
		byte[] datos = "comprobante".getBytes();
		Signature firma = Signature.getInstance("SHA256withRSA");
		firma.initSign(clave);
		firma.update(datos);
		byte[] firmado = firma.sign();
		Signature verificacion = Signature.getInstance("SHA256withRSA");
		verificacion.initVerify(certificado);
		verificacion.update(datos);
		Assertions.assertTrue(verificacion.verify(firmado));
	}

	@Test
	void instalarEnArchivo(@TempDir Path carpeta) throws Exception {
		SolicitudPersona solicitud = Datos.persona();
		solicitud.validarMail();
		solicitud.solicitarCertificado("clave");
		String id = solicitud.getIdSolicitud();
		InstalacionCertificado instalacion = new InstalacionCertificado();
		// Checked before Datos.emitir, so nothing has been issued yet.
		Assertions.assertFalse(instalacion.certificadoListo(id));
		CMWException sinCertificado = Assertions.assertThrows(CMWException.class, () -> instalacion.obtenerCertificado(id));
		// The message is compared whole, so any change to its wording breaks this test.
		Assertions.assertEquals("Al realizar la solicitud: El Correo no devolvió un certificado.", sinCertificado.getMessage());

		Datos.emitir(id);
		Assertions.assertTrue(instalacion.certificadoListo(id));
		// "otra" differs from "clave", the password given when the certificate was requested.
		Assertions.assertThrows(CMWException.class, () -> instalacion.instalarCertificado(solicitud, carpeta.toString(), "otra"));
		// A failed install must leave neither the .p12 file nor a ruta on the request.
		Assertions.assertFalse(Files.exists(carpeta.resolve(id + ".p12")));
		Assertions.assertNull(solicitud.getRuta());

		instalacion.instalarCertificado(solicitud, carpeta.toString(), "clave");
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		try (FileInputStream archivo = new FileInputStream(carpeta.resolve(id + ".p12").toFile())) {
			p12.load(archivo, "clave".toCharArray());
		}
		// The install is expected to store both the certificate and the key under the alias
		// "private".
		X509Certificate certificado = (X509Certificate) p12.getCertificate("private");
		Assertions.assertTrue(certificado.getSubjectX500Principal().getName().contains("CN=Ana María Pérez"));
		Assertions.assertTrue(certificado.getIssuerX500Principal().getName().contains("Autoridad Certificadora"));
		// The key is opened with the same password used for the file.
		assertPar((PrivateKey) p12.getKey("private", "clave".toCharArray()), certificado);
		// On success the request remembers the folder it was installed into.
		Assertions.assertEquals(carpeta.toString(), solicitud.getRuta());
	}

	@Test
	void instalarEnToken() throws Exception {
		// Runs before any token work; ActualizacionTest shows this call is what fills the
		// configuration values.
		Actualizacion.actualizarConfiguracion();
		SolicitudPersona solicitud = Datos.persona();
		// Set before validarMail and the request, so the key is generated in the token rather than
		// in a file.
		solicitud.getPersona().setTipoInstalacion(EnumTipoInstalacion.TOKEN);
		solicitud.validarMail();
		solicitud.solicitarCertificado(PIN);
		// When the certificate is requested, the token holds the key under the request's webid
		// alias.
		Assertions.assertTrue(Provedor.loadKeystore(PIN).containsAlias(solicitud.getWebid()));

		Datos.emitir(solicitud.getIdSolicitud());
		// The folder is empty because a token install writes no file.
		new InstalacionCertificado().instalarCertificado(solicitud, "", PIN);
		KeyStore token = Provedor.loadKeystore(PIN);
		// After install, the certificate is stored under the idSolicitud alias instead.
		X509Certificate certificado = (X509Certificate) token.getCertificate(solicitud.getIdSolicitud());
		Assertions.assertTrue(certificado.getSubjectX500Principal().getName().contains("CN=Ana María Pérez"));
		// The key is read with a null password because the keystore was already opened with the
		// PIN.
		assertPar((PrivateKey) token.getKey(solicitud.getIdSolicitud(), null), certificado);
		// The install renames the entry, so the webid alias must be gone.
		Assertions.assertFalse(token.containsAlias(solicitud.getWebid()));
	}
}
