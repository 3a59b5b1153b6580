/*
 * Stores two SolicitudPersona requests with different web ids through FileStorage, then checks
 * that reading the stored requests back gives a non-empty collection. Any exception fails the test
 * with its message.
 */
package com.belmenix.cmw.util.tests;

import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.persistencia.FileStorage;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class FileStorageTest 
{
	@Test
	void testGuardarSolicitud()
	{
		try
		{
			Solicitud sol = new SolicitudPersona();
			Solicitud sol2 = new SolicitudPersona();
			sol.setWebid("123");
			sol2.setWebid("1623");
						
			FileStorage.guardarSolicitud(sol);
			FileStorage.guardarSolicitud(sol2);
			sol.setIdSolicitud("456");
			Assertions.assertFalse(FileStorage.obtenerSolicitudes().isEmpty());
		}
		catch(Exception e)
		{
			Assertions.fail(e.getMessage());
		}
	}


}
