/*
 * Static factory that returns a new DAOWindows on each call.
 */
package com.belmenix.cmw.persistencia;

public class FabricaDAOWindows extends FabricaAbstracta {
	public static DAORepositorio crearDAO() {
		return new DAOWindows();
	}
}
