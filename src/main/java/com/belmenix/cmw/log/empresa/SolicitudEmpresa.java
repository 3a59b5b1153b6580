/*
 * Builds company certificate requests from an Empresa. validarMail sends the company's contact
 * data through IntermediarioCorreo to obtain a webid and an e-mail record, then sets
 * MAIL_NO_VALIDADO. solicitarCertificado sends the same kind of data plus the registry and a
 * PKCS#10 request, then stores the returned request id and sets NO_CERTIFICADO. Both calls write
 * the installation type and a timestamp into inherited fields. The empresa field must be set
 * before solicitarCertificado, validarMail, armarX500 or getEmail, because they read it without a
 * null check.
 */
package com.belmenix.cmw.log.empresa;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.log.enumerados.EnumTipoRegistro;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class SolicitudEmpresa extends Solicitud {
	private static final long serialVersionUID = 1L;
	private Empresa empresa;

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Override
	public void solicitarCertificado(String password) throws CMWException {
		tipo = empresa.getTipoInstalacion();
		// ComprobanteEmpresa splits fecha on the space and prints only the dd/MM/yyyy part, so
		// this format must keep the single space between date and time.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		fecha = sdf.format(new Date());
		Map<String, String> parametros = new HashMap<String, String>();
		parametros.put("paisDoc", empresa.getPais().name());
		parametros.put("email", empresa.getEmail());
		parametros.put("nroDoc", empresa.getDocumento());
		parametros.put("nombre", empresa.getNombre());
		parametros.put("tipoDoc", empresa.getTipoDeDoc().getValue());
		parametros.put("direccion", empresa.getDireccion());
		parametros.put("departamento", empresa.getDepartamento());
		parametros.put("ciudad", empresa.getCiudad());
		parametros.put("telefono", empresa.getTelefono());
		parametros.put("empresa", empresa.getNombreEmpresa());
		// RUT numbers get a "RUC" prefix and any other registry gets "BPS", so RUT with number
		// 2145 is sent as "RUC2145"; armarX500 uses "RUT" as the prefix instead.
		parametros.put("rut", (empresa.getTipoRegistro().equals(EnumTipoRegistro.RUT) ? "RUC" : "BPS")
				+ empresa.getNumeroRegistro());
		parametros.put("empresaf", empresa.getFantasia());
		parametros.put("pkcs10", crearPKCS10(password));
		// Only a cantAnos of exactly 2 selects EMPRESA_AVANZADA; 1, 3 or any other value stays
		// EMPRESA.
		EnumTipoCertificado tipoCertificado = EnumTipoCertificado.EMPRESA;
		if (empresa.getCantAnos() == 2)
			tipoCertificado = EnumTipoCertificado.EMPRESA_AVANZADA;
		String respuesta = pedirCertificado(parametros, tipoCertificado);
		// The id is taken as the 12 characters after the 12-character marker, so
		// "...idSolicitud=000123456789&x" yields "000123456789"; a shorter tail makes substring
		// throw StringIndexOutOfBoundsException.
		if (respuesta.contains("idSolicitud=")) {
			int indice = respuesta.indexOf("idSolicitud=");
			idSolicitud = (respuesta.substring(indice + 12, indice + 24));
			estado = EnumEstadoSolicitud.NO_CERTIFICADO;
		} else
			throw new CMWException("No hay solicitiud");
	}

	@Override
	public void validarMail() throws CMWException {
		tipo = empresa.getTipoInstalacion();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		fecha = sdf.format(new Date());
		Map<String, String> parametros = new HashMap<String, String>();
		// The keys differ from solicitarCertificado (pais, mail, ci versus paisDoc, email,
		// nroDoc), and neither registry nor PKCS#10 is sent.
		parametros.put("pais", empresa.getPais().name());
		parametros.put("mail", empresa.getEmail());
		parametros.put("ci", empresa.getDocumento());
		parametros.put("nombre", empresa.getNombre());
		parametros.put("tipoDoc", empresa.getTipoDeDoc().getValue());
		parametros.put("direccion", empresa.getDireccion());
		parametros.put("departamento", empresa.getDepartamento());
		parametros.put("ciudad", empresa.getCiudad());
		parametros.put("telefono", empresa.getTelefono());
		parametros.put("empresa", empresa.getNombreEmpresa());
		EnumTipoCertificado tipoCertificado = EnumTipoCertificado.EMPRESA;
		if (empresa.getCantAnos() == 2)
			tipoCertificado = EnumTipoCertificado.EMPRESA_AVANZADA;
		// The webid is fetched before the mail record; if either call throws, estado keeps its old
		// value even though tipo and fecha were already overwritten.
		webid = traerWebid(parametros, tipoCertificado);
		constanciaMail = traerConstanciaMail(parametros);
		estado = EnumEstadoSolicitud.MAIL_NO_VALIDADO;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	protected X500Principal armarX500() {
		// The name reads "C=<country enum name>, CN=<company>, SERIALNUMBER=RUT2145"; values are
		// concatenated unescaped, so a comma or other RFC 2253 special character in them changes
		// how X500Principal parses the name or makes it reject it.
		String tipo="BPS";
		if (getEmpresa().getTipoRegistro().equals(EnumTipoRegistro.RUT))
			tipo = "RUT";
		return new X500Principal(
				"C=" + empresa.getPais().name() + ", CN=" + getEmpresa().getNombreEmpresa() + ", SERIALNUMBER="+ tipo+getEmpresa().getNumeroRegistro());
	}

	@Override
	public String getEmail() {
		return empresa.getEmail();
	}

	/**
	 * A new IntermediarioCorreo is created per call, and the constancia is generated from the
	 * parameters set on that instance.
	 */
	protected String traerConstanciaMail(Map<String, String> parametros) throws CMWException {
		IntermediarioCorreo inter = new IntermediarioCorreo();
		inter.setParametros(parametros);
		return inter.generateParamConstancia();
	}

	protected String traerWebid(Map<String, String> parametros, EnumTipoCertificado tipoCertificado)
			throws CMWException {
		return new IntermediarioCorreo().validarMail(parametros, tipoCertificado);
	}

	/**
	 * This and the two protected helpers each build a fresh IntermediarioCorreo, so a subclass can
	 * override them to replace the remote calls.
	 */
	public String pedirCertificado(Map<String, String> parametros, EnumTipoCertificado tipoCertificado)
			throws CMWException {
		return new IntermediarioCorreo().pedirCertificado(parametros, tipoCertificado);
	}
}
