package com.belmenix.cmw.log;

import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.persistencia.DAORepositorio;
import com.belmenix.cmw.persistencia.FabricaDAOLocal;
import com.belmenix.cmw.persistencia.FabricaDAOToken;
import com.belmenix.cmw.persistencia.FabricaDAOWindows;

import java.io.Serializable;
import java.security.KeyPair;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/**
 * Solicitud de una firma digital al Correo: valida el e-mail, genera el par de claves
 * y envía el pedido PKCS#10.
 */
public abstract class Solicitud implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Chooses the key store in crearDAO. A null value means the local store.
	 */
	protected EnumTipoInstalacion tipo;
	protected String fecha;
	protected String idSolicitud;
	protected EnumEstadoSolicitud estado;
	/**
	 * Key under which the key pair is stored. It must be set before crearPKCS10 and
	 * instalarCertificado.
	 */
	protected String webid;
	protected String constanciaMail;
	/**
	 * Set only through setRuta, which instalarCertificado calls after installing.
	 */
	private String ruta;

	/**
	 * Envía el pedido del certificado al Correo.
	 * @param password contraseña del almacén de la clave privada (o PIN del token)
	 */
	public abstract void solicitarCertificado(String password) throws CMWException;

	/**
	 * Pide al Correo que envíe el código de constancia al e-mail de la solicitud.
	 */
	public abstract void validarMail() throws CMWException;

	protected abstract X500Principal armarX500();

	public abstract String getEmail();

	/**
	 * Genera el par de claves en el almacén del tipo de instalación, guardado bajo el webid,
	 * y devuelve en Base64 el pedido PKCS#10 firmado con esa clave.
	 * @param password contraseña del almacén (o PIN del token)
	 * @return String PKCS#10 en Base64
	 * @throws CMWException
	 */
	protected String crearPKCS10(String password) throws CMWException {
		DAORepositorio dao = crearDAO(tipo);
		dao.setPassword(password);
		// Reuses the pair stored under the webid when there is one. A new pair is generated and
		// saved only when none is found, so a retry signs with the same key.
		KeyPair claves = dao.generarClaves(webid);
		if (claves == null) {
			claves = dao.generarClaves();
			dao.guardarClaves(claves, webid);
		}
		try {
			// The subject comes from armarX500. The request is signed with SHA256withRSA, so the
			// stored keys must be RSA.
			return Base64.getEncoder().encodeToString(new JcaPKCS10CertificationRequestBuilder(armarX500(), claves.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(claves.getPrivate())).getEncoded());
		} catch (Exception e) {
			throw new CMWException("Al crear el pedido PKCS#10: " + e.getLocalizedMessage());
		}
	}

	/**
	 * DAO del almacén de claves de un tipo de instalación.
	 */
	static DAORepositorio crearDAO(EnumTipoInstalacion tipo) {
		// Any type other than TOKEN or WINDOWS, including null, uses the local store.
		if (tipo == EnumTipoInstalacion.TOKEN)
			return FabricaDAOToken.crearDAO();
		if (tipo == EnumTipoInstalacion.WINDOWS)
			return FabricaDAOWindows.crearDAO();
		return FabricaDAOLocal.crearDAO();
	}

	/**
	 * Si la persona pidió presencia en el BCU; sólo una persona puede pedirlo.
	 */
	public boolean getBCU() {
		// False for every type that does not override it.
		return false;
	}

	public EnumTipoInstalacion getTipo() {
		return tipo;
	}

	public void setTipo(EnumTipoInstalacion tipo) {
		this.tipo = tipo;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getIdSolicitud() {
		return idSolicitud;
	}

	public void setIdSolicitud(String idSolicitud) {
		this.idSolicitud = idSolicitud;
	}

	public EnumEstadoSolicitud getEstado() {
		return estado;
	}

	public void setEstado(EnumEstadoSolicitud estado) {
		this.estado = estado;
	}

	public String getWebid() {
		return webid;
	}

	public void setWebid(String webid) {
		this.webid = webid;
	}

	public String getConstanciaMail() {
		return constanciaMail;
	}

	public void setConstanciaMail(String constanciaMail) {
		this.constanciaMail = constanciaMail;
	}

	/**
	 * Carpeta donde se instaló el certificado (instalación LOCAL).
	 */
	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}
}
