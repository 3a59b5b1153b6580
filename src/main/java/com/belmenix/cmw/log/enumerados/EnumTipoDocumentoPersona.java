/*
 * Document types for a person. Each carries a display description returned by toString, a code
 * from getValue and a second code from getValueEmail; for CI these are "DNI" and "IDE", so callers
 * must use the one that matches the destination.
 */
package com.belmenix.cmw.log.enumerados;

import java.io.Serializable;

public enum EnumTipoDocumentoPersona implements Serializable
{
	CI("Cédula de identidad", "DNI", "IDE"),
	PAS("Pasaporte", "PSP", "PAS");
	
	private final String descripcion;
	private final String value;
	private final String valueEmail;
	
	EnumTipoDocumentoPersona(String descripcion, String value, String valueEmail){
		this.descripcion = descripcion;
		this.value = value;
		this.valueEmail = valueEmail;
	}
	
    public String getDescripcion()
    {
        return descripcion;
    }
    
    public String getValue() {
    	return value;
    }
    
    public String getValueEmail() {
    	return valueEmail;
    }
	
	@Override
	public String toString() {
		return getDescripcion();
	}
}
