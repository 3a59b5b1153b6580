/*
 * Builds certificate requests for a single-owner business from the Unipersonal DTO held in
 * empresa, in two steps: validarMail, then solicitarCertificado. validarMail copies the DTO into a
 * parameter map, gets a webid and a mail confirmation value through IntermediarioCorreo, and sets
 * the state to MAIL_NO_VALIDADO. solicitarCertificado sends a larger map that includes a PKCS#10
 * from the inherited crearPKCS10, reads the request id out of the reply and sets the state to
 * NO_CERTIFICADO. armarX500 builds the subject name. Both request methods, armarX500 and getEmail
 * read empresa directly, so setUnipersonal must be called before any of them.
 */
package com.belmenix.cmw.log.unipersonal;

import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class SolicitudUnipersonal extends Solicitud {
	private static final long serialVersionUID = 1L;
	/**
	 * The DTO all request data is read from; it is null until setUnipersonal stores the caller's
	 * reference, so later changes to that object are seen here.
	 */
	private Unipersonal empresa;

	public Unipersonal getUnipersonal() {
		return empresa;
	}
	
	/**
	 * Setea el objeto Unipersonal
	 * @param unipersonal DTO a setear
	 */
	public void setUnipersonal(final Unipersonal unipersonal) {
		empresa = unipersonal;
	}

	@Override
	public void solicitarCertificado(final String password) throws CMWException {
		// Seteamos el tipo de instalacion
		tipo = empresa.getTipoInstalacion();
		
		// Seteamos la fecha
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); // NOPMD
		// A new formatter on each call, because SimpleDateFormat keeps internal state; the stamp
		// is day/month/year with a 24-hour time in the default time zone.
		fecha = sdf.format(new Date()); // NOPMD
		
		final Map<String, String> parametros = new HashMap<>();
		parametros.put("paisDoc", empresa.getPais().name());
		parametros.put("email", empresa.getEmail());
		parametros.put("nroDoc", empresa.getDocumento());
		parametros.put("nombre", empresa.getNombre());
		parametros.put("tipoDoc", empresa.getTipoDeDoc().getValue());
		parametros.put("direccion", empresa.getDireccion());
		parametros.put("departamento", empresa.getDepartamento());
		parametros.put("ciudad", empresa.getCiudad());
		parametros.put("telefono", empresa.getTelefono());
		// The RUC is sent with a literal "RUC" prefix, so a ruc of "123456789012" is sent as
		// "RUC123456789012".
		parametros.put("rut", "RUC" + empresa.getRuc());
		parametros.put("empresa", empresa.getRazon());
		// The PKCS#10 is built from the caller's password before anything is sent; if crearPKCS10
		// throws, no request is made and no state changes.
		parametros.put("pkcs10", crearPKCS10(password));

		EnumTipoCertificado tipoCertificado = EnumTipoCertificado.UNIPERSONAL;
		// Only exactly 2 years selects the advanced certificate; 1, 3 or any other value keeps
		// UNIPERSONAL.
		if (empresa.getCantAnos() == 2) { // NOPMD
			tipoCertificado = EnumTipoCertificado.UNIPERSONAL_AVANZADA;
		}

		final String respuesta = pedirCertificado(parametros, tipoCertificado);
		if (respuesta.contains("idSolicitud=")) { // NOPMD
			// Obtenemos el IdSolicitud
			final int indice = respuesta.indexOf("idSolicitud=");
			// Takes exactly the 12 characters after the 12-character marker: for
			// "idSolicitud=12356789345345", indice is 0 and substring(12, 24) gives
			// "123567893453". A reply with fewer than 12 characters after the marker throws
			// StringIndexOutOfBoundsException instead of CMWException.
			idSolicitud = respuesta.substring(indice + 12, indice + 24);

			estado = EnumEstadoSolicitud.NO_CERTIFICADO;
		} else {
			// Any reply without the marker ends here, leaving idSolicitud and estado as an earlier
			// call left them.
			throw new CMWException("NO hay solicitiud");
		}
	}
	
	/**
	 * Pedimos el certificado
	 * @param parametros Parametros de la solicitud
	 * @param tipoCertificado Tipo de certificado
	 * @return Respuesta
	 * @throws CMWException Excepcion en caso de error
	 */
	public String pedirCertificado(final Map<String, String> parametros,
			final EnumTipoCertificado tipoCertificado) throws CMWException {
		// Creamos el objeto para efectuar la solicitud
		final IntermediarioCorreo correoProxy = new IntermediarioCorreo();

		// Retornamos la respuesta
		return correoProxy.pedirCertificado(parametros, tipoCertificado);
	}

	@Override
	public void validarMail() throws CMWException {
		// Seteamos el tipo de instalacion
		tipo = empresa.getTipoInstalacion();

		// Seteamos la fecha
		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); // NOPMD
		fecha = sdf.format(new Date()); // NOPMD

		final Map<String, String> parametros = new HashMap<>();
		// Uses different keys from solicitarCertificado (pais, mail, ci instead of paisDoc, email,
		// nroDoc) and sends no RUC, company name or PKCS#10.
		parametros.put("pais", empresa.getPais().name());
		parametros.put("mail", empresa.getEmail());
		parametros.put("ci", empresa.getDocumento());
		parametros.put("nombre", empresa.getNombre());
		parametros.put("tipoDoc", empresa.getTipoDeDoc().getValue());
		parametros.put("direccion", empresa.getDireccion());
		parametros.put("departamento", empresa.getDepartamento());
		parametros.put("ciudad", empresa.getCiudad());
		parametros.put("telefono", empresa.getTelefono());

		EnumTipoCertificado tipoCertificado = EnumTipoCertificado.UNIPERSONAL;
		if (empresa.getCantAnos() == 2) { // NOPMD
			tipoCertificado = EnumTipoCertificado.UNIPERSONAL_AVANZADA;
		}

		// Validamos su correo electronico
		webid = traerWebid(parametros, tipoCertificado);
		// Generamos el parametro de constancia
		constanciaMail = traerConstanciaMail(parametros);

		// Reached only when both service calls return; if the constancia call throws, webid has
		// already been overwritten but estado is unchanged.
		estado = EnumEstadoSolicitud.MAIL_NO_VALIDADO;
	}

	/**
	 * The map must be set on the intermediary before generateParamConstancia is called, because
	 * that call takes no arguments.
	 */
	protected String traerConstanciaMail(final Map<String, String> parametros) throws CMWException {
		// Generamos el objeto que consume el servicio
		final IntermediarioCorreo inter = new IntermediarioCorreo();

		inter.setParametros(parametros);
		return inter.generateParamConstancia();
	}

	/**
	 * Each call creates a new IntermediarioCorreo, so no connection or state is shared between
	 * calls.
	 */
	protected String traerWebid(final Map<String, String> parametros,
			final EnumTipoCertificado tipoCertificado) throws CMWException {
		// Generamos el objeto que consume el servicio
		final IntermediarioCorreo inter = new IntermediarioCorreo();

		return inter.validarMail(parametros, tipoCertificado);
	}

	/**
	 * Equality and hash come from Solicitud alone, so the DTO in empresa is not part of them.
	 */
	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected X500Principal armarX500() {
		// This local variable hides the inherited tipo field, so the serial number always starts
		// with "RUT", even though it is followed by the personal document and not the RUC: for the
		// test data this gives "C=UY, CN=prueba, SERIALNUMBER=RUT22222222".
		String tipo = "RUT";
		
		return new X500Principal("C=" + empresa.getPais().name() + ", CN=" + getUnipersonal().getNombre() + ", SERIALNUMBER=" + tipo
				+ getUnipersonal().getDocumento());
	}

	/**
	 * Taken from the DTO on every call, so it follows later edits to the DTO's email.
	 */
	@Override
	public String getEmail() {
		return empresa.getEmail();
	}
}
