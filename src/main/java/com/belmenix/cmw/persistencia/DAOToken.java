/*
 * Stores keys and certificates on a USB token through the keystore that Provedor loads, and keeps
 * the request list in FileStorage. generarClaves(String) creates an RSA pair and puts it under a
 * given alias with a temporary self-signed certificate. Later, instalarCertificado finds that key
 * by the request's web id, re-stores it under the final request id with the certificate returned
 * by the web service, and deletes the old alias. Each token operation first checks for drivers and
 * then for a connected token. Here generarClaves() returns null and guardarClaves does nothing, so
 * callers use the alias-based methods.
 */
package com.belmenix.cmw.persistencia;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.Solicitud;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class DAOToken implements DAORepositorio{

	/**
	 * PIN used to load the token keystore in generarClaves and obtenerClavePrivada; it stays null
	 * until setPassword is called.
	 */
	private String password;

	public DAOToken() {}

	/**
	 * Genera un par de llaves rsa y almacena el certificado en el almacen seleccionado
	 * @param nombre
	 * @throws CMWException
	 */
	@Override
	public KeyPair generarClaves(String nombre) throws CMWException 
	{
		// Drivers are checked before the token so each failure gets its own message, and both
		// checks run before the keystore is loaded.
		if(!hayDrivers()) throw new CMWException("No se encontraron controladores compatibles.");
		if(!hayToken()) throw new CMWException("No se detectaron tokens USB conectados que soporten los controladores instalados.");
		KeyStore ks = Provedor.loadKeystore(this.password);
		try {
			KeyPairGenerator gen;
			try {
				// Security.addProvider appends the keystore's provider at the end of the
				// preference list and does nothing if a provider with that name is already
				// installed.
				Security.addProvider(ks.getProvider());
				gen = KeyPairGenerator.getInstance("RSA");
			}catch(NoSuchAlgorithmException e) {
				throw new CMWException("No se encontró un provedor para generar el par de claves con algoritmo RSA.");
			}
			gen.initialize(2048);
			KeyPair par = gen.generateKeyPair();
			PrivateKey key = par.getPrivate();
			X509Certificate[] chain = new X509Certificate[1];
			// setKeyEntry with a private key needs a certificate chain, so a self-signed
			// placeholder fills it until the real certificate arrives.
			chain[0] = generarCertificado(par);
			// Removing the alias first makes the call replace any earlier key stored under the
			// same name.
			ks.deleteEntry(nombre);
			ks.setKeyEntry(nombre, key, "password".toCharArray(), chain);
			return par;
		} catch (Exception e) {
			// Also catches the CMWException thrown above, re-wrapping it with only its message.
			throw new CMWException(e.getMessage());
		}
	}

	/**
	 * Almacena la solicitud enviada en el archivo de solicitudes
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

	/**
	 * Obtiene el certificado proporcionado desde una entidad certificadora 
	 * y lo almacen fisicamente en el token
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
			// The CMWExceptions thrown in this block are caught below and reported again with the
			// installation prefix.
			if(!hayDrivers()) throw new CMWException("No se encontraron controladores compatibles.");
			if(!hayToken()) throw new CMWException("No se detectaron tokens USB conectados que soporten los controladores instalados.");
			// This keystore is opened with the password argument, while obtenerClavePrivada opens
			// its own with the field set by setPassword.
			KeyStore ks = Provedor.loadKeystore(password);
			X509Certificate cert = certificadoDesde64(certificado);
			X509Certificate[] chain = new X509Certificate[1];
			chain[0] = cert;
			// The key must be read before the web-id alias is deleted at the end; it is the key
			// generarClaves stored under that alias.
			PrivateKey llavePrivada = obtenerClavePrivada(webIDSolicitud);
			// The same key is re-stored under the final request id, now paired with the issued
			// certificate instead of the placeholder.
			ks.deleteEntry(idSolicitud);
			ks.setKeyEntry(idSolicitud, llavePrivada, password.toCharArray(), chain);
			// Dropping the temporary alias leaves only the installed entry for this request.
			ks.deleteEntry(webIDSolicitud);
		} catch (Exception ex) {
			throw new CMWException("Al instalar el certificado: " + ex.getLocalizedMessage());
		}
	}

	/**
	 * Obtiene la clave privada del almacen de certificados
	 * @param webid
	 * @return PrivateKey
	 * @throws CMWException
	 */
	@Override
	public PrivateKey obtenerClavePrivada(String webid) throws CMWException 
	{
		try {
			if(!hayDrivers()) throw new CMWException("No se encontraron controladores compatibles.");
			if(!hayToken()) throw new CMWException("No se detectaron tokens USB conectados.");
			KeyStore ks = Provedor.loadKeystore(this.password);
			//Recorre los alias
			Enumeration<String> iter = Provedor.listarAlias();
			// Returns the key of the first alias that contains webid as a substring, so webid 12
			// matches both alias 12 and alias 3124; which one comes first depends on the order
			// from Provedor.listarAlias.
			while(iter.hasMoreElements()) {
				String alias = iter.nextElement();
				if(alias.contains(webid)) {
					return (PrivateKey) ks.getKey(alias, "password".toCharArray());
				}
			}	
			// When no alias matches, the result is null rather than an exception.
			return null;
		} catch(Exception ex) {
			throw new CMWException(ex.getMessage());
		}
	}

	@Override
	public void guardarClaves(KeyPair claves, String nombre) throws CMWException {}

	/**
	 * Genera un certificado X509Certificate con las claves proporcionadas
	 * @param claves
	 * @return X509Certificate
	 */
	private X509Certificate generarCertificado(KeyPair claves) {
		try {
			BigInteger serialNumber = BigInteger.valueOf(System.currentTimeMillis());
			Date startDate = Calendar.getInstance().getTime();
			Date expiryDate = Calendar.getInstance().getTime();
			expiryDate.setYear(2100);
			X500Name issuer = new X500Name("CN=temporal");
			X500Name subject = new X500Name("O=temporal");
			X509v3CertificateBuilder certBuilder = new X509v3CertificateBuilder(issuer, serialNumber, startDate, expiryDate, subject, SubjectPublicKeyInfo.getInstance(claves.getPublic().getEncoded()));
			JcaContentSignerBuilder builder = new JcaContentSignerBuilder("SHA256withRSA");
			ContentSigner signer = builder.build(claves.getPrivate());
			byte[] certBytes = certBuilder.build(signer).getEncoded();
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certBytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Convierte certificado en base 64 a un objeto tipo X509Certificate
	 * @param certificado
	 * @return X509Certificate
	 * @throws CMWException
	 */
	private X509Certificate certificadoDesde64(String certificado) throws CMWException
	{
		try {
			byte[] decodedString = Base64.getDecoder().decode(certificado.getBytes(StandardCharsets.UTF_8));
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(decodedString));
		} catch(Exception e) {
			throw new CMWException("Al obtener certificado desde base64: " + e.getLocalizedMessage());
		}
	}

	@Override
	public KeyPair generarClaves() throws CMWException {return null;}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Delegates to Provedor and serves as a precondition before every token keystore access in
	 * this class.
	 */
	public boolean hayToken() throws CMWException {
		return Provedor.hayToken();
	}

	public boolean hayDrivers() throws CMWException {
		return Provedor.hayDrivers();
	}
}
