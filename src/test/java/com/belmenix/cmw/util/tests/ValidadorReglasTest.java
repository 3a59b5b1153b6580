/*
 * Checks Validador's rules on JavaFX TextFields, whose id is the field name shown in the messages:
 * the check digits of cédula and RUT, the e-mail format, and mandatory and numeric fields.
 * Messages are compared through getMensaje.
 */
package com.belmenix.cmw.util.tests;

import com.belmenix.cmw.util.Validador;
import com.belmenix.cmw.util.ValidadorException;

import java.util.Arrays;

import javafx.application.Platform;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Las reglas de los campos de los formularios.
 */
class ValidadorReglasTest {

	@BeforeAll
	static void iniciarJavaFX() {
		// TextField needs the JavaFX toolkit to be running. startup runs once for the class,
		// because a second call throws IllegalStateException.
		Platform.startup(() -> {});
	}

	/**
	 * The id, not the text, is what appears quoted in the error messages checked below.
	 */
	private static TextField campo(String id, String texto) {
		TextField campo = new TextField(texto);
		campo.setId(id);
		return campo;
	}

	@Test
	void cedula() throws ValidadorException {
		Validador.validarCedula(campo("Documento", "39994628"));
		// A seven-digit number is accepted when its last digit matches.
		Validador.validarCedula(campo("Documento", "1234561"));
		// 39994627 differs from the accepted 39994628 only in the last digit, so the last digit is
		// checked against the others. A letter, six digits or an empty field are rejected as well,
		// all with the same message.
		for (String mala : new String[] { "39994627", "1234567", "3999462a", "123456", "" }) {
			ValidadorException e = Assertions.assertThrows(ValidadorException.class, () -> Validador.validarCedula(campo("Documento", mala)), mala);
			Assertions.assertEquals("El campo 'Documento' no es una cédula válida.", e.getMensaje());
		}
	}

	@Test
	void rut() throws ValidadorException {
		// Exactly twelve digits with a matching last digit: 210577030019 passes and 210577030018
		// fails, and 210000000061 passes while 210000000060 fails.
		for (String bueno : new String[] { "210577030019", "210000000000", "210000000061", "210000000051" })
			Validador.validarRUT(campo("RUT", bueno));
		// Eleven and thirteen digits are rejected whatever the digits are.
		for (String malo : new String[] { "210577030018", "210000000060", "21057703001", "2105770300190" })
			Assertions.assertThrows(ValidadorException.class, () -> Validador.validarRUT(campo("RUT", malo)), malo);
	}

	@Test
	void email() throws ValidadorException {
		Validador.validarTxtEmail(campo("E-mail", "ana.perez@ejemplo.test"));
		// A missing domain, a space, this domain ending and an empty field are all rejected.
		for (String malo : new String[] { "ana.perez@", "ana perez@ejemplo.test", "ana.perez@ejemplo.example", "" })
			Assertions.assertThrows(ValidadorException.class, () -> Validador.validarTxtEmail(campo("E-mail", malo)), malo);
	}

	@Test
	void obligatorios() throws ValidadorException {
		Validador.validarCamposObligatorios(Arrays.asList(campo("Nombre", "Ana"), campo("Ciudad", "Montevideo")));
		// A field holding only a space counts as empty.
		ValidadorException uno = Assertions.assertThrows(ValidadorException.class,
				() -> Validador.validarCamposObligatorios(Arrays.asList(campo("Nombre", "Ana"), campo("Ciudad", " "))));
		Assertions.assertEquals("El campo 'Ciudad' es obligatorio", uno.getMensaje());
		// A null text counts as empty too. With two missing fields the plural message lists them
		// in order, separated by "; ".
		ValidadorException dos = Assertions.assertThrows(ValidadorException.class,
				() -> Validador.validarCamposObligatorios(Arrays.asList(campo("Nombre", ""), campo("Ciudad", null))));
		Assertions.assertEquals("Los siguientes campos son obligatorios: 'Nombre'; 'Ciudad'", dos.getMensaje());
	}

	@Test
	void numericos() throws ValidadorException {
		// An empty field passes the numeric rule, so optional numeric fields can be left blank.
		Validador.validarCamposNumericos(Arrays.asList(campo("Número de registro", "123"), campo("Teléfono", "")));
		ValidadorException e = Assertions.assertThrows(ValidadorException.class,
				() -> Validador.validarCamposNumericos(Arrays.asList(campo("Número de registro", "12a"))));
		Assertions.assertEquals("El campo 'Número de registro' no es un número válido.", e.getMensaje());
	}
}
