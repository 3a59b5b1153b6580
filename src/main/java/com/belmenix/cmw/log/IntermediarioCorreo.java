package com.belmenix.cmw.log;

import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.util.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cliente del sitio web de la autoridad certificadora del Correo.
 */
public class IntermediarioCorreo {

	/**
	 * The map is kept by reference, not copied: generateParamConstancia writes the code into the
	 * caller's map.
	 */
	private Map<String, String> parametros;
	private EnumTipoCertificado tipoCertificado;

	public void setParametros(Map<String, String> parametros) {
		this.parametros = parametros;
	}

	/**
	 * Genera el código de constancia que el Correo envía al e-mail, una sola vez:
	 * queda en los parámetros y las siguientes llamadas devuelven el mismo.
	 * @return String código de constancia
	 */
	public String generateParamConstancia() {
		// A new code is made only when the key is absent or null. nextInt gives 0 to 999999,
		// zero-padded to six digits: 42 becomes FD000042.
		if (parametros.get("constancia") == null)
			parametros.put("constancia", String.format("FD%06d", new SecureRandom().nextInt(1000000)));
		return parametros.get("constancia");
	}

	/**
	 * Pide al Correo que envíe el código de constancia al e-mail de los parámetros.
	 * @return String webid de la solicitud
	 * @throws CMWException
	 */
	public String validarMail(Map<String, String> parametros, EnumTipoCertificado tipoCertificado) throws CMWException {
		try {
			setParametros(parametros);
			// Parameters and type are stored on this instance first, because enviarConstanciaMail
			// reads them from the fields.
			this.tipoCertificado = tipoCertificado;
			generateParamConstancia();
			// Sends the step 0 form and takes the webid from the reply.
			return findWebId(enviarConstanciaMail());
		} catch (CMWException e) {
			// CMWException passes through unchanged. Any other exception is wrapped.
			throw e;
		} catch (Exception e) {
			throw new CMWException("Al validar el e-mail: " + e.getLocalizedMessage());
		}
	}

	protected String enviarConstanciaMail() throws CMWException {
		return enviar(0, parametros, tipoCertificado);
	}

	protected String findWebId(String pagina) throws CMWException {
		// Only the first match is used, and \w+ stops at &, a quote or a slash. Example:
		// ...?webid=ab12&x=1 gives ab12.
		Matcher m = Pattern.compile("webid=(\\w+)").matcher(pagina);
		if (!m.find())
			throw new CMWException("El Correo no devolvió el webid de la solicitud.");
		return m.group(1);
	}

	/**
	 * Envía el pedido del certificado (datos y PKCS#10).
	 * @return String respuesta del Correo, con el idSolicitud si lo aceptó
	 * @throws CMWException
	 */
	public String pedirCertificado(Map<String, String> parametros, EnumTipoCertificado tipoCertificado) throws CMWException {
		// Step 1 uses the second page of the type.
		return enviar(1, parametros, tipoCertificado);
	}

	/**
	 * Página de la solicitud, con el certificado en Base64 una vez emitido.
	 */
	public String consultarCertificado(String idSolicitud) throws CMWException {
		// GET, since there is no form. The id is URL-encoded.
		return leer("consultarCertificado?idSolicitud=" + codificar(idSolicitud), null);
	}

	/**
	 * Página del comprobante de la solicitud: importe y condiciones.
	 */
	public String traerComprobante(String idSolicitud) throws CMWException {
		return leer("comprobante?idSolicitud=" + codificar(idSolicitud), null);
	}

	/**
	 * Páginas (pasos 1 y 2), título, tipo, política y tipo de usuario de cada tipo de certificado.
	 */
	private static String[] paginas(EnumTipoCertificado tipo) {
		// Array positions: [0] step 1 page, [1] step 2 page, [2] title, [3] type, [4] policy, [5]
		// user type. enviar depends on this order. Any type not listed gets the advanced company
		// values.
		switch (tipo) {
			case PERSONA:
				return new String[] { Configuration.COD_PAGE_PERSONA_PASO1, Configuration.COD_PAGE_PERSONA_PASO2,
						Configuration.TITULO_PAGE_PERSONA, Configuration.TIPO_CERTIFICADO_PERSONA, Configuration.POLITICA_PERSONA, Configuration.TIPO_PERSONA };
			case PERSONA_DISPOSITIVO:
				return new String[] { Configuration.COD_PAGE_PERSONA_PASO1, Configuration.COD_PAGE_PERSONA_PASO2,
						Configuration.TITULO_PAGE_PERSONA, Configuration.TIPO_CERTIFICADO_PERSONA, Configuration.POLITICA_PERSONA_DISPOSITIVO, Configuration.TIPO_PERSONA };
			case PERSONA_AVANZADA:
				return new String[] { Configuration.COD_PAGE_PERSONA_PASO1, Configuration.COD_PAGE_PERSONA_PASO2,
						Configuration.TITULO_PAGE_PERSONA_AVANZADA, Configuration.TIPO_CERTIFICADO_PERSONA_AVANZADA, Configuration.POLITICA_PERSONA_AVANZADA, Configuration.TIPO_PERSONA };
			case UNIPERSONAL:
				return new String[] { Configuration.COD_PAGE_UNIPERSONAL_PASO1, Configuration.COD_PAGE_UNIPERSONAL_PASO2,
						Configuration.TITULO_PAGE_UNIPERSONAL, Configuration.TIPO_CERTIFICADO_UNIPERSONAL, Configuration.POLITICA_UNIPERSONAL, Configuration.TIPO_UNIPERSONAL_EMPRESA };
			case UNIPERSONAL_AVANZADA:
				return new String[] { Configuration.COD_PAGE_UNIPERSONAL_PASO1, Configuration.COD_PAGE_UNIPERSONAL_PASO2,
						Configuration.TITULO_PAGE_UNIPERSONAL_AVANZADA, Configuration.TIPO_CERTIFICADO_UNIPERSONAL_AVANZADA, Configuration.POLITICA_UNIPERSONAL_AVANZADA, Configuration.TIPO_UNIPERSONAL_EMPRESA };
			case EMPRESA:
				return new String[] { Configuration.COD_PAGE_EMPRESA_PASO1, Configuration.COD_PAGE_EMPRESA_PASO2,
						Configuration.TITULO_PAGE_EMPRESA, Configuration.TIPO_CERTIFICADO_EMPRESA, Configuration.POLITICA_EMPRESA, Configuration.TIPO_UNIPERSONAL_EMPRESA };
			default:
				return new String[] { Configuration.COD_PAGE_EMPRESA_PASO1, Configuration.COD_PAGE_EMPRESA_PASO2,
						Configuration.TITULO_PAGE_EMPRESA_AVANZADA, Configuration.TIPO_CERTIFICADO_EMPRESA_AVANZADA, Configuration.POLITICA_EMPRESA_AVANZADA, Configuration.TIPO_UNIPERSONAL_EMPRESA };
		}
	}

	/**
	 * Envía el formulario del paso (0 ó 1) del tipo de certificado. El título, el tipo y la política ya vienen codificados.
	 */
	private String enviar(int paso, Map<String, String> parametros, EnumTipoCertificado tipo) throws CMWException {
		String[] p = paginas(tipo);
		// These four values are appended as they are, not encoded. Only the map entries below are
		// encoded.
		StringBuilder formulario = new StringBuilder("titulo=" + p[2] + "&tipoCertificado=" + p[3] + "&politica=" + p[4]
				+ "&tipoUsuario=" + p[5]);
		for (Map.Entry<String, String> parametro : parametros.entrySet()) {
			// Null values are skipped. An empty string is still sent as key=.
			if (parametro.getValue() != null)
				formulario.append('&').append(codificar(parametro.getKey())).append('=').append(codificar(parametro.getValue()));
		}
		// paso indexes the array, so it must be 0 or 1.
		return leer(p[paso], formulario.toString());
	}

	private static String codificar(String valor) {
		// Form encoding: a space becomes + and non-ASCII characters are UTF-8 percent-encoded.
		return URLEncoder.encode(valor, StandardCharsets.UTF_8);
	}

	/**
	 * Trae una página del Correo; con formulario, por POST.
	 */
	private String leer(String pagina, String formulario) throws CMWException {
		try {
			// The page is relative to the configured Correo base URL.
			HttpURLConnection conexion = (HttpURLConnection) new URL(Configuration.URL_CORREO + pagina).openConnection();
			// POST only when there is a form body. Otherwise the connection stays a GET.
			if (formulario != null) {
				conexion.setRequestMethod("POST");
				conexion.setDoOutput(true);
				conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conexion.getOutputStream()) {
					out.write(formulario.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Any status other than 200 is an error, and the message names the code and the page.
			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new CMWException("El Correo respondió " + conexion.getResponseCode() + " a " + pagina);
			ByteArrayOutputStream contenido = new ByteArrayOutputStream();
			try (InputStream in = conexion.getInputStream()) {
				in.transferTo(contenido);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return contenido.toString(StandardCharsets.UTF_8);
		} catch (CMWException e) {
			throw e;
		} catch (Exception e) {
			throw new CMWException("No se pudo comunicar con el Correo: " + e.getLocalizedMessage());
		}
	}
}
