/*
 * Static factory that returns a new DAOToken on each call.
 */
package com.belmenix.cmw.persistencia;

public class FabricaDAOToken extends FabricaAbstracta {

	public static DAORepositorio crearDAO() {
		return new DAOToken();
	}
}
