/*
 * Static entry points that hand listing, saving and deleting of requests to the local persistence
 * layer and pass its CMWException straight to the caller.
 */
package com.belmenix.cmw.log;

import com.belmenix.cmw.persistencia.DAOLocal;
import com.belmenix.cmw.persistencia.FabricaDAOLocal;

import java.util.List;

/**
 * Guarda, lista y elimina las solicitudes hechas desde este equipo.
 */
public class ManejadorSolicitud {

	/**
	 * Reads through a new DAOLocal directly, while saving and deleting get their DAO from
	 * FabricaDAOLocal.
	 */
	public static List<Solicitud> cargarSolicitudes() throws CMWException {
		return new DAOLocal().cargarSolicitudes();
	}

	public static void guardarSolicitud(Solicitud solicitud) throws CMWException {
		FabricaDAOLocal.crearDAO().guardarSolicitud(solicitud);
	}

	public static void eliminarSolicitud(Solicitud solicitud) throws CMWException {
		FabricaDAOLocal.crearDAO().eliminarSolicitud(solicitud);
	}
}
