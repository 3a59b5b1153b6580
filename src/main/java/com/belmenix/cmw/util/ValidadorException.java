package com.belmenix.cmw.util;

/**
 * Excepción que lanza el {@link Validador} cuando un campo no es válido.
 */
public class ValidadorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidadorException(String mensaje) {
		super(mensaje);
	}

	/**
	 * Returns the same text as getMessage(): the message the Validador gives about the field.
	 */
	public String getMensaje() {
		return getMessage();
	}
}
