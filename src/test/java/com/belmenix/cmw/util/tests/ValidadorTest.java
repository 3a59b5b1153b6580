/*
 * Exercises the static Validador checks, first the string predicates and then the field validators
 * on JavaFX TextFields. Where a failure is expected, the ValidadorException is caught locally and
 * its message is checked for non-null. Any ValidadorException that reaches the outer catch fails
 * the test.
 */
package com.belmenix.cmw.util.tests;

import com.belmenix.cmw.CMW;
import com.belmenix.cmw.util.Validador;
import com.belmenix.cmw.util.ValidadorException;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class ValidadorTest 
{

	@Test
	void testEsVacia() 
	{
		Assertions.assertTrue(Validador.esVacia(""));
		Assertions.assertTrue(Validador.esVacia(null));
		Assertions.assertFalse(Validador.esVacia("pepe"));
	}

	@Test
	void testEsNatural() 
	{
		Assertions.assertTrue(Validador.esNatural("1234"));
		Assertions.assertFalse(Validador.esNatural(null));
		Assertions.assertFalse(Validador.esNatural(""));
	}
	
	@Test
	void testGetTerminosYCondiciones() 
	{
		Assertions.assertNotNull(Validador.getTerminosYCondiciones());
	}
	
	@Test
	void testEsTexto() 
	{
		Assertions.assertTrue(Validador.esTexto("hola. 123 esto es un texto"));
		Assertions.assertFalse(Validador.esTexto(null));
		Assertions.assertFalse(Validador.esTexto(""));

		//Para que el tema de los recursos funcione
		new CMW();
		// Starts the JavaFX toolkit before any TextField is created below.
		Platform.startup(() -> {});

		TextField texto = new TextField("hola");
		TextField texto2 = new TextField("123");
		List<TextField> listTxt = new ArrayList<>();
		listTxt.add(texto);
		listTxt.add(texto2);
		Validador.limpiarFormatoTxt(listTxt);
		try 
		{
			// A ValidadorException here jumps to the catch below, which skips the list clean-up
			// and the field clearing after the failing call.
			try
			{
				//ok
				Validador.validarCamposNumericos(listTxt);

				//error
				listTxt.add(texto);
				Validador.validarCamposNumericos(listTxt);
				listTxt.remove(2);

				listTxt.get(0).setText("");
			}
			catch(ValidadorException v)
			{
				Assertions.assertNotNull(v.getMensaje());
			}

			//ok
			Validador.validarCamposObligatorios(listTxt);

			//error
			listTxt.get(1).setText("");
			try
			{
				Validador.validarCamposObligatorios(listTxt);
			}
			catch(ValidadorException v)
			{
				Assertions.assertNotNull(v.getMensaje());
			}

			//error
			listTxt.get(0).setText("##");
			listTxt.get(1).setText("##");
			Validador.validarCamposDeTexto(listTxt);

			//ok
			listTxt.get(1).setText("554");
			Validador.validarCamposDeTexto(listTxt);



			//errores cedula, rut y email
			try
			{
				Validador.validarTxtEmail(texto);
			}
			catch(ValidadorException v)
			{
				Assertions.assertNotNull(v.getMensaje());
			}

			//ok
			texto.setText("nada@hotamil.com");
			Validador.validarTxtEmail(texto);
			
			// texto still holds the email address here, which is the input expected to be rejected
			// as a cedula.
			try
			{
				Validador.validarCedula(texto);
			}
			catch(ValidadorException v)
			{
				Assertions.assertNotNull(v.getMensaje());
			}
			
			//ok
			texto.setText("39994628");
			Validador.validarCedula(texto);
			
			// texto now holds the cedula number, reused here as the input expected to be rejected
			// as a RUT.
			try
			{
				Validador.validarRUT(texto);
			}
			catch(ValidadorException v)
			{
				Assertions.assertNotNull(v.getMensaje());
			}
			
			//ok
			texto.setText("210577030019");
			Validador.validarRUT(texto);

		}
		catch (ValidadorException ex) 
		{
			Assertions.fail(ex.getMensaje());
		}
	}
}
