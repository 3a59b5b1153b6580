/*
 * Turns one Persona into a certificate request. validarMail and solicitarCertificado each record
 * the install type and the current time, copy Persona fields into a string map, choose a
 * certificate type and pass the map to a new IntermediarioCorreo. They then store what comes back
 * and advance estado. armarX500, getEmail and getBCU read the same Persona, so setPersona must be
 * called before any of them.
 */
package com.belmenix.cmw.log.persona;

import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumTipoCertificado;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class SolicitudPersona extends Solicitud{

	private static final long serialVersionUID = 1L;

	private Persona persona;
	
	@Override
	public void solicitarCertificado(String password) throws CMWException {
		this.tipo=persona.getTipoInstalacion();
		// tipo and fecha are set before IntermediarioCorreo is called, so they keep their new
		// values even if the request then throws.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		this.fecha = df.format(new Date());
		
		Map<String, String> parametros = new HashMap<>();
		parametros.put("paisDoc", persona.getPaisEmisor().name());
		parametros.put("nroDoc", persona.getDocumento());
		parametros.put("nombre", persona.getNombre());
		parametros.put("tipoDoc", persona.getTipoDocumento().getValue());
		parametros.put("direccion", persona.getDireccion());
		parametros.put("departamento", persona.getDepartamento());
		parametros.put("ciudad", persona.getCiudad());
		parametros.put("email", persona.getEmail());
		parametros.put("telefono", persona.getTelefono());
		parametros.put("empresa", persona.getEmpresa());
		parametros.put("pkcs10", this.crearPKCS10(password));
		// Later checks win. TOKEN gives PERSONA_DISPOSITIVO, but isAvanzada then overrides it, so
		// a TOKEN install with avanzada set yields PERSONA_AVANZADA. A null install type throws at
		// the equals call.
		EnumTipoCertificado tipoCertificado=EnumTipoCertificado.PERSONA;
		if(persona.getTipoInstalacion().equals(EnumTipoInstalacion.TOKEN)) {
			tipoCertificado=EnumTipoCertificado.PERSONA_DISPOSITIVO;
		}
		if(persona.isAvanzada()) {
			tipoCertificado=EnumTipoCertificado.PERSONA_AVANZADA;
		}
		String respuesta=pedirCertificado(parametros, tipoCertificado);
		if (respuesta.contains("idSolicitud=")) {
			int indice= respuesta.indexOf("idSolicitud=");
			// "idSolicitud=" is 12 characters long, so the id is the 12 characters right after it.
			// A response containing idSolicitud=ABCDEFGHIJKLMN gives ABCDEFGHIJKL, and fewer than
			// 12 trailing characters throw StringIndexOutOfBoundsException.
			this.idSolicitud = respuesta.substring(indice+12, indice+12+12);
			this.estado = EnumEstadoSolicitud.NO_CERTIFICADO;
	    } else {
	    	throw new CMWException("No hay solicitiud");
	    }
		
	}

	@Override
	public void validarMail() throws CMWException {
		this.tipo=persona.getTipoInstalacion();
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		this.fecha = df.format(new Date());
		
		// Keys differ from solicitarCertificado: "pais" and "ci" replace "paisDoc" and "nroDoc",
		// the email goes under both "mail" and "email", and tipoDoc comes from getValueEmail. No
		// pkcs10 value is built here.
		Map<String, String> parametros = new HashMap<>();
		parametros.put("pais", persona.getPaisEmisor().name());
		parametros.put("mail", persona.getEmail());
		parametros.put("ci", persona.getDocumento());
		
		parametros.put("nombre", persona.getNombre());
		parametros.put("tipoDoc", persona.getTipoDocumento().getValueEmail());
		parametros.put("direccion", persona.getDireccion());
		parametros.put("departamento", persona.getDepartamento());
		parametros.put("ciudad", persona.getCiudad());
		parametros.put("email", persona.getEmail());
		parametros.put("telefono", persona.getTelefono());
		parametros.put("empresa", persona.getEmpresa());
		EnumTipoCertificado tipoCertificado=EnumTipoCertificado.PERSONA;
		if(persona.getTipoInstalacion().equals(EnumTipoInstalacion.TOKEN)) {
			tipoCertificado=EnumTipoCertificado.PERSONA_DISPOSITIVO;
		}
		if(persona.isAvanzada()) {
			tipoCertificado=EnumTipoCertificado.PERSONA_AVANZADA;
		}
		// Both helpers get the same map, and estado reaches MAIL_NO_VALIDADO only if neither of
		// them throws.
		this.webid=traerWebid(parametros, tipoCertificado);
		this.constanciaMail=traerConstanciaMail(parametros);
		this.estado=EnumEstadoSolicitud.MAIL_NO_VALIDADO;
	}

	
	public Persona getPersona() {
		return persona;
	}

	public void setPersona(Persona persona) {
		this.persona = persona;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * SERIALNUMBER joins the document type value and the document with no separator, so T and
	 * 22222222 give T22222222. X500Principal throws IllegalArgumentException if the assembled text
	 * is not a valid name.
	 */
	@Override
	protected X500Principal armarX500() {
		String tipo= this.getPersona().getTipoDocumento().getValue();
		return new X500Principal("C="+persona.getPaisEmisor().name()+", CN="+persona.getNombre()+", SERIALNUMBER="+tipo+persona.getDocumento());

	}

	@Override
	public String getEmail() {
		return this.persona.getEmail();
	}

	@Override
	public boolean getBCU() {
		return persona.getBCU();
	}

	protected String traerConstanciaMail(Map<String, String> parametros) throws CMWException {
		IntermediarioCorreo inter = new IntermediarioCorreo();
		inter.setParametros(parametros);
		return inter.generateParamConstancia();
	}

	protected String traerWebid(Map<String, String> parametros, EnumTipoCertificado tipoCertificado)
			throws CMWException {
		return new IntermediarioCorreo().validarMail(parametros, tipoCertificado);
	}

	public String pedirCertificado(Map<String, String> parametros, EnumTipoCertificado tipoCertificado) throws CMWException {
		return new IntermediarioCorreo().pedirCertificado(parametros, tipoCertificado);
	}
	
}
