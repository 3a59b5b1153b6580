/*
 * Maps each wizard screen to its title text with a step number; both person screens share a step-2
 * title, while the others show step 1.
 */
package com.belmenix.cmw.log.enumerados;

public enum EnumPantallas {
	PERSONA("Firma Digital Persona - Paso 2 de 5"), PERSONA_AVANZADA("Firma Digital Persona - Paso 2 de 5"),
	UNIPERSONAL("Firma Digital Unipersonal - Paso 1 de 5"), EMPRESA("Firma Digital Empresa - Paso 1 de 5");

	private final String descripcion;

	private EnumPantallas(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
