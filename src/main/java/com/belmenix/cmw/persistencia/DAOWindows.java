/*
 * Keeps the key material for a request in a temporary password-protected PKCS12 file under the
 * application data folder, then installs it with the issued certificate in the current user's
 * Windows certificate store. The expected order is setPassword, generarClaves, guardarClaves with
 * the request's web id, and later instalarCertificado. instalarCertificado reads that file back
 * through obtenerClavePrivada and then deletes it. Requests themselves are delegated to
 * FileStorage.
 */
package com.belmenix.cmw.persistencia;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.util.Configuration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class DAOWindows implements DAORepositorio {
	/**
	 * Protects the temporary PKCS12 file and its key entry; guardarClaves needs it set beforehand,
	 * and instalarCertificado overwrites it with its own argument.
	 */
	private String password;

	public DAOWindows() {

	}

	@Override
	public KeyPair generarClaves() throws CMWException {
		KeyPairGenerator gen;
		try {
			gen = KeyPairGenerator.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			throw new CMWException("No se encontró un provedor para generar el par de claves con algoritmo RSA.");
		}
		// The 2048-bit pair is generated in memory by the default JCA provider; nothing is stored
		// until guardarClaves is called.
		gen.initialize(2048);
		return gen.generateKeyPair();
	}

	/**
	 * Almacena la solicitud enviada en el archivo
	 * @param solicitud
	 * @throws CMWException 
	 */
	@Override
	public void guardarSolicitud(Solicitud solicitud) throws CMWException
	{
		try {
			FileStorage.guardarSolicitud(solicitud);
		} catch (Exception e) {
			throw new CMWException("Al guardar la solicitud: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Instala en el almacen de certificados de Windows la llave privada
	 * junto con el certificado recibido del servicio web
	 * @param certificado
	 * @param password
	 * @param webIDSolicitud
	 * @param idSolicitud
	 * @param ruta
	 * @throws CMWException
	 */
	@Override
	public void instalarCertificado(String certificado, String password, String webIDSolicitud, String idSolicitud, String ruta) throws CMWException
	{
		try {
			// Set first so that obtenerClavePrivada opens the temporary file with this password,
			// which must match the one guardarClaves used to write it.
			this.password = password;
			// Windows-MY is the current user's personal store from the SunMSCAPI provider, and
			// load(null, null) opens it without a file or password.
			KeyStore keyStore = KeyStore.getInstance("Windows-MY");
			keyStore.load(null, null);
			// The key is read before the certificate is parsed or the store is changed, so a
			// missing temporary file fails before anything is written to Windows.
			PrivateKey llavePrivada = obtenerClavePrivada(webIDSolicitud);
			X509Certificate cert = certificadoDesde64(certificado);
			X509Certificate[] chain = new X509Certificate[1];
			chain[0] = cert;
			// Deleting the alias first lets a repeated installation for the same request replace
			// the earlier entry.
			keyStore.deleteEntry(idSolicitud);
			keyStore.setKeyEntry(idSolicitud, llavePrivada, password.toCharArray(), chain);
			keyStore.store(null, null);
			// The temporary file is deleted only after the entry is stored, so on any earlier
			// failure it remains and can be read again.
			new File(Configuration.rutaAppData() + webIDSolicitud + ".p12").delete();
		} catch (Exception ex) {
			throw new CMWException("Al instalar el certificado: " + ex.getLocalizedMessage());
		}
	}
	
	/**
	 * Convierte certificado en base 64 a un objeto tipo X509Certificate
	 * @param certificado
	 * @return X509Certificate
	 */
	private X509Certificate certificadoDesde64(String certificado) throws CMWException
	{
		try {
			// The basic decoder accepts only bare Base64, so PEM header lines or line breaks make
			// it throw, which is reported as a CMWException.
			byte[] decodedString = Base64.getDecoder().decode(certificado.getBytes(StandardCharsets.UTF_8));
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(decodedString));
		} catch(Exception e) {
			throw new CMWException("Al obtener certificado desde base64: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Crea un almacen de certificados PKCS12 y le almacena las claves proporcionadas
	 * @param claves
	 * @param nombre
	 * @throws CMWException
	 */
	@Override
	public void guardarClaves(KeyPair claves, String nombre) throws CMWException 
	{
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(null, null);
			X509Certificate[] chain = new X509Certificate[1];
			// A private key entry needs a certificate chain, so a self-signed certificate for the
			// pair fills it.
			chain[0] = generarCertificado(claves);
			// The fixed alias private is the one that obtenerClavePrivada reads back.
			keyStore.setKeyEntry("private", claves.getPrivate(), password.toCharArray(), chain);
			// The file name is the given name plus .p12 in the application data folder; for
			// example, web id 77 becomes 77.p12, the file instalarCertificado later deletes.
			try (FileOutputStream fos = new FileOutputStream(Configuration.rutaAppData() + nombre + ".p12")) {
				keyStore.store(fos, password.toCharArray());
			}
		} catch(Exception e) {
			throw new CMWException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Genera un certificado X509Certificate con las claves proporcionadas
	 * @param claves
	 * @return X509Certificate
	 */
	private X509Certificate generarCertificado(KeyPair claves) {
		try {
			// The serial number is the current time in milliseconds, so two certificates made in
			// the same millisecond share it.
			BigInteger serialNumber = BigInteger.valueOf(System.currentTimeMillis());
			Date startDate = Calendar.getInstance().getTime();
			Date expiryDate = Calendar.getInstance().getTime();
			expiryDate.setYear(2100);
			X500Name issuer = new X500Name("DN=nada");
			X500Name subject = new X500Name("O=nada");
			// Issuer and subject names differ, but the certificate is signed below with the pair's
			// own private key.
			X509v3CertificateBuilder certBuilder = new X509v3CertificateBuilder(issuer, serialNumber, startDate, expiryDate, subject, SubjectPublicKeyInfo.getInstance(claves.getPublic().getEncoded()));
			JcaContentSignerBuilder builder = new JcaContentSignerBuilder("SHA256withRSA");
			ContentSigner signer = builder.build(claves.getPrivate());
			byte[] certBytes = certBuilder.build(signer).getEncoded();
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			// Re-parsing the encoded bytes turns the BouncyCastle holder into a standard
			// X509Certificate; on any failure the trace is printed and null is returned.
			return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certBytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Obtiene la llave privada contenida en el almacen de certificados PKCS12
	 * @param webid
	 * @return PrivateKey
	 * @throws CMWException
	 */
	@Override
	public PrivateKey obtenerClavePrivada(String webid) throws CMWException 
	{
		FileInputStream fis = null;
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			// Uses the same path rule as guardarClaves: the application data folder plus webid
			// plus .p12.
			fis = new FileInputStream(Configuration.rutaAppData() + webid + ".p12");
			keyStore.load(fis, password.toCharArray());
			return (PrivateKey) keyStore.getKey("private", password.toCharArray());
		} catch(Exception ex) {
			throw new CMWException(ex.getMessage());
		} finally {
			try {
				// A close failure is only printed, so it does not replace the returned key or the
				// thrown CMWException.
				if(fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public KeyPair generarClaves(String nombre) throws CMWException {
		return null;
	}

	/**
	 * Elimina la solicitud enviada al servicio web
	 * @param solicitud
	 * @throws CMWException
	 */
	@Override
	public void eliminarSolicitud(Solicitud solicitud) throws CMWException 
	{
		try {
			FileStorage.eliminarSolicitud(solicitud);
		} catch (Exception e) {
			throw new CMWException("Al guardar la solicitud: " + e.getLocalizedMessage());
		}	
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
