package com.belmenix.cmw.log;

/**
 * Excepción de la aplicación, con el mensaje que se muestra al usuario.
 */
public class CMWException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is what getMessage returns and what callers show to the user.
	 */
	public CMWException(String mensaje) {
		super(mensaje);
	}
}
