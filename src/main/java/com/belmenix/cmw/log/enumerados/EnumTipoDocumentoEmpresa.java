/*
 * Document types for a company's representative. Each has a Spanish description, returned by
 * toString for display, and a short code from getValue, which SolicitudEmpresa sends as tipoDoc.
 */
package com.belmenix.cmw.log.enumerados;

import java.io.Serializable;

public enum EnumTipoDocumentoEmpresa implements Serializable {
	CI("Cédula de identidad", "DNI"),
	PAS("Pasaporte", "PSP");
	
	private final String descripcion;
	private final String value;
	
	EnumTipoDocumentoEmpresa(String descripcion, String value) {
		this.descripcion = descripcion;
		this.value = value;
	}
	
    public String getDescripcion()
    {
        return descripcion;
    }
    
    public String getValue() {
    	return value;
    }
	
	@Override
	public String toString() {
		return getDescripcion();
	}
}
