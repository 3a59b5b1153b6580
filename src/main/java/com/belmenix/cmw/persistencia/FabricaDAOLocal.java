/*
 * Static factory that returns a new DAOLocal, hiding the base method.
 */
package com.belmenix.cmw.persistencia;

public class FabricaDAOLocal extends FabricaAbstracta {
	
	public static DAORepositorio crearDAO() {
		return new DAOLocal();
	}
}
