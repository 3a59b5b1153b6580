/*
 * Lists the states a request passes through, each with a Spanish user-facing description;
 * SolicitudEmpresa sets MAIL_NO_VALIDADO after validarMail and NO_CERTIFICADO after
 * solicitarCertificado.
 */
package com.belmenix.cmw.log.enumerados;

import java.io.Serializable;

public enum EnumEstadoSolicitud implements Serializable
{
    MAIL_NO_VALIDADO("e-mail no validado"),
    NO_CERTIFICADO("firma digital no está lista aún"),
    COMPLETADA("firma digital instalada"),
    HAY_CERTIFICADO("firma digital pronta para instalar");
	
	private final String descripcion;
    
    EnumEstadoSolicitud(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public String getDescripcion()
    {
        return descripcion;
    }
}
