/*
 * Serializable bean for a request made by a one-owner business: the owner's identity and contact
 * data plus razon, ruc and the address. Setters store values as given with no format checks, the
 * term starts at one year and the installation type is chosen from the operating system.
 */
package com.belmenix.cmw.dto.unipersonal;

import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.util.DetectorOS;

import java.io.Serializable;

/**
 * Datos de una empresa unipersonal y de su titular, que solicitan una firma digital.
 */
public class Unipersonal implements Serializable {

	/**
	 * Fixed stream version: changing it makes previously serialized objects fail to read back with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String nombre;
	private EnumTipoDocumentoEmpresa tipoDeDoc;
	private String documento;
	private EnumPaises pais;
	private String email;
	private String telefono;
	private String razon;
	/**
	 * Kept as a String, so leading zeros and the digit count stay exactly as entered; nothing here
	 * checks its length.
	 */
	private String ruc;
	private String direccion;
	private String ciudad;
	private String departamento;
	/**
	 * Starts at 1 and is never range-checked.
	 */
	private int cantAnos = 1;
	/**
	 * Starts as WINDOWS on Windows and as LOCAL on any other system, evaluated when the object is
	 * constructed.
	 */
	private EnumTipoInstalacion tipoInstalacion = DetectorOS.esWindows() ? EnumTipoInstalacion.WINDOWS : EnumTipoInstalacion.LOCAL;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public EnumTipoDocumentoEmpresa getTipoDeDoc() {
		return tipoDeDoc;
	}

	public void setTipoDeDoc(EnumTipoDocumentoEmpresa tipoDeDoc) {
		this.tipoDeDoc = tipoDeDoc;
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public EnumPaises getPais() {
		return pais;
	}

	public void setPais(EnumPaises pais) {
		this.pais = pais;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getRazon() {
		return razon;
	}

	public void setRazon(String razon) {
		this.razon = razon;
	}

	public String getRuc() {
		return ruc;
	}

	public void setRuc(String ruc) {
		this.ruc = ruc;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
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
}
