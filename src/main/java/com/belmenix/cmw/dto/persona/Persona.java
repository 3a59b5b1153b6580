/*
 * Serializable bean with the data of one individual applicant, filled field by field through
 * setters that neither validate nor copy. Besides identity and contact data it carries the term,
 * the installation type and two flags, avanzada and bcu, which stay false until set.
 */
package com.belmenix.cmw.dto.persona;

import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoPersona;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.util.DetectorOS;

import java.io.Serializable;

/**
 * Datos de una persona física que solicita una firma digital.
 */
public class Persona implements Serializable {

	/**
	 * Fixed stream version: changing it makes previously serialized objects fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String nombre;
	private EnumTipoDocumentoPersona tipoDocumento;
	private String documento;
	private EnumPaises paisEmisor;
	private String direccion;
	private String departamento;
	private String ciudad;
	private String telefono;
	private String email;
	private String empresa;
	/**
	 * Defaults to a one-year term; setCantAnos accepts any int.
	 */
	private int cantAnos = 1;
	/**
	 * Chosen per instance from the operating system: WINDOWS where os.name contains "win", LOCAL
	 * otherwise; a later setTipoInstalacion replaces it.
	 */
	private EnumTipoInstalacion tipoInstalacion = DetectorOS.esWindows() ? EnumTipoInstalacion.WINDOWS : EnumTipoInstalacion.LOCAL;
	private boolean avanzada;
	/**
	 * Both flags are primitives, so they are never null; a fresh Persona returns false from
	 * isAvanzada and getBCU.
	 */
	private boolean bcu;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public EnumTipoDocumentoPersona getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(EnumTipoDocumentoPersona tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public EnumPaises getPaisEmisor() {
		return paisEmisor;
	}

	public void setPaisEmisor(EnumPaises paisEmisor) {
		this.paisEmisor = paisEmisor;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmpresa() {
		return empresa;
	}

	public void setEmpresa(String empresa) {
		this.empresa = empresa;
	}

	public int getCantAnos() {
		return cantAnos;
	}

	public void setCantAnos(int cantAnos) {
		this.cantAnos = cantAnos;
	}

	public EnumTipoInstalacion getTipoInstalacion() {
		return tipoInstalacion;
	}

	public void setTipoInstalacion(EnumTipoInstalacion tipoInstalacion) {
		this.tipoInstalacion = tipoInstalacion;
	}

	public boolean isAvanzada() {
		return avanzada;
	}

	public void setAvanzada(boolean avanzada) {
		this.avanzada = avanzada;
	}

	public boolean getBCU() {
		return bcu;
	}

	public void setBCU(boolean bcu) {
		this.bcu = bcu;
	}
}
