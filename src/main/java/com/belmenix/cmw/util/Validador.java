package com.belmenix.cmw.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javafx.scene.control.TextField;

/**
 * Clase que implementa funcionalidades para validar campos de texto. La utilizamos para validar campos de la interfaz gráfica donde se pide que sean datos numericos, texto y no vacios.
 * 
 */
public class Validador {	
	
	public static final String COLOR_ERROR = "-fx-border-color: red";
		
	/**
	 * Whitespace-only input counts as empty.
	 */
	public static boolean esVacia(String entrada) {
		
		if(entrada == null || entrada.trim().equals("")){
			return true;
		}
		
		return false;
	}
	
	public static boolean esNatural(String entrada) {
		// Accepts ASCII digits only, with no sign, separator or length limit. Leading zeros pass.
		if(entrada != null && Pattern.matches("[0-9]+", entrada)){
			return true;
		}
		return false;
	}
	
	public static boolean esTexto(String entrada) {
			
		if(entrada != null && !entrada.trim().equals("")){
			return true;
		}
		return false;
	}

	/**
	 * Método para validar lista de campos numéricos.
	 * Avisa cuales de los campos no son númericos.
	 * Cuando los campos son mas de uno avisa todos los fallos,
	 * cuando es solo es uno avisa el elemento que fallo.
	 * 
	 * @param listTxt List<TextField>, lista con todos los text field que se quieren validar, cargados desde la pase grafica.
	 * @throws ValidadorException  
	 */
	public static void validarCamposNumericos(List<TextField> listTxt) throws ValidadorException{
		
		String mensaje = null;
		
		List<TextField> lstTextFielConErrores =  new ArrayList<>();
		
		for (TextField t : listTxt){
 			
			// Empty fields are skipped here; validarCamposObligatorios reports them.
			if(!esVacia(t.getText()) && !esNatural(t.getText())){	
				lstTextFielConErrores.add(t);
 			}
 		}
		 		
		// The != 1 branch also covers zero errors: the loop does nothing, mensaje stays null and
		// nothing is thrown.
		if(lstTextFielConErrores.size() != 1){
			
			for (TextField t : lstTextFielConErrores){
	 				
				if(mensaje == null){
					mensaje = "Los siguientes campos no son un número válido: '" + t.getId() + "'";
				}
					else{
						mensaje += "; '" + t.getId() + "'";
					}
				// Styles are not reset here; callers use limpiarFormatoTxt for that.
				t.setStyle(COLOR_ERROR);
			}
		} else {
				lstTextFielConErrores.get(0).setStyle(COLOR_ERROR);
				mensaje = "El campo '" + lstTextFielConErrores.get(0).getId() + "' no es un número válido.";
		}
		
		if(mensaje != null ){
			throw new ValidadorException(mensaje);
		}
	}
	
	/**
	 * Método para validar lista de campos de texto.
	 * Avisa cuales de los campos no son texto.
	 * Cuando los campos son mas de uno avisa todos los fallos,
	 * cuando es solo es uno avisa el elemento que fallo. 
	 * 
	 * @param listTxt List<TextField>, lista con todos los text field que se quieren validar, cargados desde la pase grafica.
	 * @throws ValidadorException  
	 */
	public static void validarCamposDeTexto(List<TextField> listTxt) throws ValidadorException{
		
		String mensaje = null;
		
		List<TextField> lstTextFielConErrores =  new ArrayList<>();
		
		for (TextField t : listTxt){
			
			if(!esVacia(t.getText()) && !esTexto(t.getText())){
				lstTextFielConErrores.add(t);
			}
		}
		
		if(lstTextFielConErrores.size() != 1){
			
			for (TextField t : lstTextFielConErrores){
				
				if(mensaje == null){
					mensaje = "Los siguientes campos no son un texto válido: '" + t.getId() + "'";
				}
				else{
					mensaje += "; '" + t.getId() + "'";
				}
				t.setStyle(COLOR_ERROR);
			}
		} else {
				lstTextFielConErrores.get(0).setStyle(COLOR_ERROR);
				mensaje = "El campo '" + lstTextFielConErrores.get(0).getId() + "' no es un texto válido.";
		}
		
		if(mensaje != null ){
				throw new ValidadorException(mensaje);
		}	
	}
	
	/**
	 * Método para validar lista de campos obligatorios.
	 * Avisa cuales de los campos están vacios.
	 * Cuando los campos son mas de uno avisa todos los fallos,
	 * cuando es solo es uno avisa el elemento que fallo. 
	 * 
	 * @param listTxt List<TextField>, lista con todos los text field que se quieren validar, cargados desde la pase grafica.
	 * @throws ValidadorException  
	 */
	public static void validarCamposObligatorios(List<TextField> listTxt) throws ValidadorException {
		
		String mensaje = null;
		
		List<TextField> lstTextFielConErrores =  new ArrayList<>();
		
		for (TextField t : listTxt){
			
			if(esVacia(t.getText())){	
				lstTextFielConErrores.add(t);
			}
		}
				
		if(lstTextFielConErrores.size() != 1){
			
			for (TextField t : lstTextFielConErrores){
				
				if(mensaje == null){
					mensaje = "Los siguientes campos son obligatorios: '" + t.getId() + "'";
				}
				else{
					mensaje += "; '" + t.getId() + "'";
				}
				t.setStyle(COLOR_ERROR);
			}
		} else {
				lstTextFielConErrores.get(0).setStyle(COLOR_ERROR);
				mensaje = "El campo '" + lstTextFielConErrores.get(0).getId() + "' es obligatorio";
		}
		
		if(mensaje != null ){
				throw new ValidadorException(mensaje);
		}	
	}
	
	/**
	 * Método para validar campo e-mail, retorna exception si su formato no es correcto.
	 * 
	 * @param txt TextField, campo que se quiere validar, cargado desde la pase grafica.
	 * @throws ValidadorException  
	 */
	public static void validarTxtEmail(TextField txt) throws ValidadorException{
		
		String mensaje = null;
		
		String patron = "[a-zA-Z0-9]+[._a-zA-Z0-9!#$%&'*+\\-/=?^_`{|}~]*[a-zA-Z0-9]*@[a-zA-Z0-9]+[.]?[a-zA-Z0-9]+\\.[a-zA-Z]{2,6}";
		
		if(esVacia(txt.getText()) || !Pattern.compile(patron).matcher(txt.getText()).matches()){
			txt.setStyle(COLOR_ERROR);
			mensaje = "El campo '" + txt.getId() + "' no es un e-mail válido.";
		}
		
		if(mensaje != null){
			throw new ValidadorException(mensaje);
		}
		
	}
	
	/**
	 * Método para validar cédula, retorna exception si su formato no es correcto.
	 * 
	 * @param txt TextField, campo que se quiere validar, cargado desde la pase grafica.
	 * @throws ValidadorException  
	 */
	public static void validarCedula(TextField txt) throws ValidadorException{
		String error = null;
		
		// The short-circuit order guarantees esCIValida only sees 7 or 8 digits.
		if(esVacia(txt.getText()) || !esNatural(txt.getText()) || txt.getText().length() < 7 || txt.getText().length() >8 || !esCIValida(txt)){
			txt.setStyle(COLOR_ERROR);
			error = "El campo '" + txt.getId() + "' no es una cédula válida.";
			throw new ValidadorException(error);
		}
	}

	/**
	 * Método privado que valida si una cédula es correcta.
	 * 
	 * @param txtField TextField, campo que se quiere validar, cargado desde la pase grafica.
	 * @return boolean  
	 */
	private static boolean esCIValida(TextField txtField){
		
		String ciAValidar = txtField.getText();
		int digitoVerificadorCalculado = 0;
		
		// A 7-digit cédula is left-padded to 8: "1234567" becomes "01234567".
		if(ciAValidar.length() <= 7){
			for(int i = ciAValidar.length(); i < 8; i++){
				ciAValidar = "0" + ciAValidar;
			}
		}
		
		// The eighth digit is the check digit.
		int digitoVerificadorProvisto = Integer.parseInt(ciAValidar.substring(7,8));

	    // Weights 2,9,8,7,6,3,4 apply to the first seven digits. For 1234567 the sum is
	    // 2+18+24+28+30+18+28 = 148, so the check digit is 10-8 = 2 and "12345672" is valid.
	    String patron = "2987634";
	    int suma = 0;
	    int digito, multiplicador;

	    for (int i=0;i<7;i++) {
	    	digito = Integer.parseInt(ciAValidar.substring(i,i+1));
	    	multiplicador = Integer.parseInt(patron.substring(i,i+1));
	    	suma += digito * multiplicador;
	    }

	    // The result stays in 0 to 9: a sum ending in 0 gives 0.
	    if (suma%10 == 0)
	        digitoVerificadorCalculado = 0;
	    else
	        digitoVerificadorCalculado = 10-(suma%10);
	 
	    if (digitoVerificadorProvisto == digitoVerificadorCalculado)
	        return true;
    	else
    		return false;
	}
	
	/**
	 * Método para validar RUT formato 12 dígitos, retorna exception si su formato no es correcto.
	 * 
	 * @param txtField TextField, campo que se quiere validar, cargado desde la pase grafica.
	 * @throws ValidadorException  
	 */
	public static void validarRUT(TextField txtField) throws ValidadorException{
		
		boolean rutValido = false;
		
		String rutAValidar = txtField.getText();
		
		// Anything other than exactly 12 ASCII digits is invalid.
		if(rutAValidar.length() == 12 && esNatural(rutAValidar)){
			int digitoVerificadorCalculado = 0;
			
			int digitoVerificadorProvisto = Integer.parseInt(rutAValidar.substring(11,12));

		    // Weights 4,3,2,9,8,7,6,5,4,3,2 apply to the first eleven digits.
		    String patron = "43298765432";
		    int suma = 0;
		    int digito, multiplicador;

		    for (int i=0;i<11;i++) {
		    	digito = Integer.parseInt(rutAValidar.substring(i,i+1));
		    	multiplicador = Integer.parseInt(patron.substring(i,i+1));
		    	suma += digito * multiplicador;
		    }
		    
		    int modulo = suma%11;
		   	// Check digit is 11 - sum%11: a sum of 13 gives 9. A remainder of 0 gives 11, mapped
		   	// to 0; a remainder of 1 gives 10, mapped to 1.
		   	digitoVerificadorCalculado = 11-modulo;
	    
		    if(digitoVerificadorCalculado == 11){
		    	digitoVerificadorCalculado = 0;
		    }
		    else if(digitoVerificadorCalculado == 10){
		    	digitoVerificadorCalculado = 1;
		    }
		 
		    rutValido = digitoVerificadorProvisto == digitoVerificadorCalculado;
		}
	    
		if(!rutValido){
			// Unlike the other validators, this one does not mark the field red.
			throw new ValidadorException("RUT no válido");
		}
	}
	
	/**
	 * Método para cambiar el formato de los text field, quita el color de error.
	 * 
	 * @param listTxt List<TextField>, campo que se quiere desvalidar, cargado desde la pase grafica.
	 */
	public static void limpiarFormatoTxt(List<TextField> listTxt){
		for (TextField t : listTxt){
			// setStyle(null) clears the whole inline style, not just the border color.
			t.setStyle(null);
		}
	}
	
	/**
	 * Terminos y condiciones de uso.
	 */
	public static String getTerminosYCondiciones(){
		// Lines are separated by "\n" for display.
		return "De conformidad con la Ley N° 18.331, de fecha 11 de agosto de 2008, de Protección de Datos Personales y Acción\nde Habeas Data, los datos suministrados por usted quedarán incorporados en una base de datos, la cual será procesada\nexclusivamente por la Administración Nacional de Correos para la emisión y soporte de los servicios de Firma Digital.\nLos datos personales serán tratados con el grado de protección adecuado, tomándose las medidas de seguridad necesarias\npara evitar su alteración, pérdida, tratamiento o acceso no autorizado por parte de terceros que lo puedan utilizar para\nfinalidades distintas para las que han sido solicitados al usuario.\nLa responsabilidad de los datos es de la Unidad de Servicios Electrónicos y la dirección donde el interesado podrá\nejercer los derechos de acceso, rectificación, actualización, inclusión o supresión, es en Calle Ejemplo 123 esquina\nCalle Falsa, 3r piso, según lo establecido en la Ley N° 18.331.";
	}
}
