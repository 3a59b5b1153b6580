/*
 * Company registries with Spanish descriptions; RUT versus any other value decides the prefix
 * SolicitudEmpresa places before the registry number.
 */
package com.belmenix.cmw.log.enumerados;

import java.io.Serializable;

public enum EnumTipoRegistro implements Serializable
{
	RUT("Registro único tributario"), BPS("Banco de previsión social");
	
	private final String descripcion;
	
	private EnumTipoRegistro(String descripcion){
		this.descripcion=descripcion;
	}
	
    public String getDescripcion()
    {
        return descripcion;
    }
}
