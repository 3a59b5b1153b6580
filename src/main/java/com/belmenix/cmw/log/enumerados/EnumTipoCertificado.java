/*
 * Names each certificate type with a lowercase label; SolicitudEmpresa chooses EMPRESA or
 * EMPRESA_AVANZADA from the number of years and passes it to IntermediarioCorreo.
 */
package com.belmenix.cmw.log.enumerados;

public enum EnumTipoCertificado {
	PERSONA("persona"), PERSONA_AVANZADA("persona avanzada"), PERSONA_DISPOSITIVO("persona dispositivo"),
	UNIPERSONAL("unipersonal"), UNIPERSONAL_AVANZADA("unipersonal avanzada"),  EMPRESA("empresa"), EMPRESA_AVANZADA("empresa avanzada");

	private final String descripcion;

	private EnumTipoCertificado(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
