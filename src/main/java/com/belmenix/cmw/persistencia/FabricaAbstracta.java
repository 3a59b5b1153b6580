/*
 * Base type of the factories; its static crearDAO returns null.
 */
package com.belmenix.cmw.persistencia;

public abstract class FabricaAbstracta {

	public static DAORepositorio crearDAO() {return null;}
}
