/*
 * Builds requests of the three kinds (persona, unipersonal and empresa) already filled with fixed
 * form data, and lets a test act as the operator who issues a certificate through an HTTP call.
 * Each builder returns new objects, so tests do not share a request through them.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoPersona;
import com.belmenix.cmw.log.enumerados.EnumTipoRegistro;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Solicitudes como las llena un usuario en los formularios, y el operador del Correo (stand-in).
 */
public class Datos {

	public static SolicitudPersona persona() {
		Persona persona = new Persona();
		persona.setNombre("Ana María Pérez");
		persona.setTipoDocumento(EnumTipoDocumentoPersona.CI);
		// This document number is one that ValidadorReglasTest accepts as a cédula, so the data
		// passes the form rules.
		persona.setDocumento("39994628");
		persona.setPaisEmisor(EnumPaises.UY);
		persona.setDireccion("Av. 18 de Julio 1234");
		persona.setDepartamento("Montevideo");
		persona.setCiudad("Montevideo");
		persona.setTelefono("099123456");
		persona.setEmail("ana.perez@ejemplo.test");
		persona.setEmpresa("");
		SolicitudPersona solicitud = new SolicitudPersona();
		solicitud.setPersona(persona);
		return solicitud;
	}

	public static SolicitudUnipersonal unipersonal() {
		Unipersonal unipersonal = new Unipersonal();
		unipersonal.setNombre("Juan Rodríguez");
		// The unipersonal and empresa data use the company document-type enum even though the
		// document here is a CI.
		unipersonal.setTipoDeDoc(EnumTipoDocumentoEmpresa.CI);
		unipersonal.setDocumento("39994628");
		unipersonal.setPais(EnumPaises.UY);
		unipersonal.setEmail("juan.rodriguez@ejemplo.test");
		unipersonal.setRazon("Rodríguez Servicios");
		// This RUC is one that ValidadorReglasTest accepts; ComprobantesTest looks for the same
		// number on the company receipt.
		unipersonal.setRuc("210577030019");
		unipersonal.setDireccion("Colonia 1020");
		unipersonal.setCiudad("Montevideo");
		unipersonal.setDepartamento("Montevideo");
		unipersonal.setTelefono("29001234");
		SolicitudUnipersonal solicitud = new SolicitudUnipersonal();
		solicitud.setUnipersonal(unipersonal);
		return solicitud;
	}

	public static SolicitudEmpresa empresa() {
		Empresa empresa = new Empresa();
		empresa.setNombre("Laura Gómez");
		empresa.setTipoDeDoc(EnumTipoDocumentoEmpresa.CI);
		empresa.setDocumento("39994628");
		empresa.setPais(EnumPaises.UY);
		empresa.setTelefono("29005678");
		empresa.setEmail("laura.gomez@ejemplo.test");
		empresa.setNombreEmpresa("Gómez y Asociados S.A.");
		empresa.setFantasia("Gómez Consultores");
		// The registry type is RUT, so the number below has to be a valid RUT.
		empresa.setTipoRegistro(EnumTipoRegistro.RUT);
		empresa.setNumeroRegistro("210577030019");
		empresa.setDireccion("Rincón 500");
		empresa.setCiudad("Montevideo");
		empresa.setDepartamento("Montevideo");
		SolicitudEmpresa solicitud = new SolicitudEmpresa();
		solicitud.setEmpresa(empresa);
		return solicitud;
	}

	/**
	 * El operador del Correo valida la identidad del titular y emite el certificado de la solicitud.
	 */
	public static void emitir(String idSolicitud) throws Exception {
		// The URL is the value of the system property cmw.correo with "operador" appended, so the
		// property must end with a slash. If the property is unset, getProperty gives null, the
		// text becomes "nulloperador", and new URL throws MalformedURLException.
		HttpURLConnection conexion = (HttpURLConnection) new URL(System.getProperty("cmw.correo") + "operador").openConnection();
		// With output enabled, writing the body below makes HttpURLConnection send a POST instead
		// of a GET.
		conexion.setDoOutput(true);
		// The body is a single form field, emitir=<id>, and it is not URL-encoded; the ids seen in
		// the tests are letters and digits only.
		conexion.getOutputStream().write(("emitir=" + idSolicitud).getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request and reads the status; any status other than 200
		// becomes an IllegalStateException that includes the code.
		if (conexion.getResponseCode() != 200)
			throw new IllegalStateException("El operador respondió " + conexion.getResponseCode());
	}
}
