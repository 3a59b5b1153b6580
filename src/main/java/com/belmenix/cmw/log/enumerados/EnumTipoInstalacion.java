/*
 * Ways a certificate can be installed, each with a lowercase label; SolicitudEmpresa copies the
 * company's choice into the inherited tipo field.
 */
package com.belmenix.cmw.log.enumerados;

import java.io.Serializable;

public enum EnumTipoInstalacion implements Serializable
{
	TOKEN("token"), WINDOWS("windows"), LOCAL("local");
	
	private final String descripcion;
	
	private EnumTipoInstalacion(String descripcion){
		this.descripcion=descripcion;
	}
	
    public String getDescripcion()
    {
        return descripcion;
    }
}
