package com.belmenix.cmw.log;

import com.belmenix.cmw.persistencia.DAORepositorio;

/**
 * Trae del Correo el certificado emitido para una solicitud y lo instala donde se generaron sus claves.
 */
public class InstalacionCertificado {

	/**
	 * Both markers must appear. The first is matched with uppercase NAME, the second with
	 * lowercase name.
	 */
	private static final String MARCA_CERTIFICADO = "NAME=\"certificadoBase64\"";
	private static final String CAMPO_CERTIFICADO = "<input name=\"certificadoBase64\" value=\"";

	/**
	 * Página del Correo con el estado de la solicitud.
	 */
	protected String consultarCertificado(String idSolicitud) throws CMWException {
		return new IntermediarioCorreo().consultarCertificado(idSolicitud);
	}

	/**
	 * Si el Correo ya emitió el certificado de la solicitud.
	 */
	public boolean certificadoListo(String idSolicitud) throws CMWException {
		// A page without the marker means the certificate is not issued yet. Connection errors
		// still throw CMWException.
		return consultarCertificado(idSolicitud).contains(MARCA_CERTIFICADO);
	}

	/**
	 * Certificado emitido, en Base64.
	 */
	public String obtenerCertificado(String idSolicitud) throws CMWException {
		try {
			String pagina = consultarCertificado(idSolicitud);
			if (!pagina.contains(MARCA_CERTIFICADO) || !pagina.contains(CAMPO_CERTIFICADO))
				throw new CMWException("El Correo no devolvió un certificado.");
			// Example: for ...<input name="certificadoBase64" value="MIIB..."> the result is
			// MIIB..., the text up to the next double quote.
			pagina = pagina.substring(pagina.indexOf(CAMPO_CERTIFICADO) + CAMPO_CERTIFICADO.length());
			return pagina.substring(0, pagina.indexOf('"'));
		} catch (Exception e) {
			// Every failure, including the CMWException above, is rethrown with this prefix.
			throw new CMWException("Al realizar la solicitud: " + e.getMessage());
		}
	}

	/**
	 * Instala el certificado junto a la clave privada guardada bajo el webid de la solicitud.
	 * @param ruta carpeta donde se guarda el certificado (instalación LOCAL)
	 * @param password contraseña de la clave privada (o PIN del token)
	 */
	public void instalarCertificado(Solicitud solicitud, String ruta, String password) throws CMWException {
		String certificado = obtenerCertificado(solicitud.getIdSolicitud());
		// Uses the store of the request's installation type, where the keys were generated under
		// the webid.
		DAORepositorio dao = Solicitud.crearDAO(solicitud.getTipo());
		dao.setPassword(password);
		dao.instalarCertificado(certificado, password, solicitud.getWebid(), solicitud.getIdSolicitud(), ruta);
		// The folder is recorded only when the install returns without throwing.
		solicitud.setRuta(ruta);
	}
}
