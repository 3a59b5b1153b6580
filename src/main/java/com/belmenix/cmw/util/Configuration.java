package com.belmenix.cmw.util;

import com.belmenix.cmw.CMW;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Constants for the purchase flow plus OS-dependent paths. conf.txt is read from rutaAppData.
 */
public class Configuration {
	
	public static final String VERSION = "1.3";

	
	/**
	 * Identificador paso 1 compra proceso persona.
	 */
	public static final String COD_PAGE_PERSONA_PASO1 = "correoCertSL_PE_S";
	/**
	 * Identificador paso 1 compra proceso unipersonal.
	 */
	public static final String COD_PAGE_UNIPERSONAL_PASO1 = "correoCertSL_UNI2";
	/**
	 * Identificador paso 1 compra proceso empresa.
	 */
	public static final String COD_PAGE_EMPRESA_PASO1 = "correoCertSL_JUR_S";

	/**
	 * Identificador paso 2 compra proceso persona.
	 */
	public static final String COD_PAGE_PERSONA_PASO2 = "correoCertSL_PE_SEE";
	/**
	 * Identificador paso 2 compra proceso unipersonal.
	 */
	public static final String COD_PAGE_UNIPERSONAL_PASO2 = "correoCertSL_UNI4";
	/**
	 * Identificador paso 2 compra proceso empresa.
	 */
	public static final String COD_PAGE_EMPRESA_PASO2 = "correoCertSL_JUR_SEE";
	
	/**
	 * Identificador paso 3 compra proceso persona.
	 */
	public static final String COD_PAGE_PERSONA_PASO3 = "correoCertSL_PE_SEEE";
	/**
	 * Identificador paso 3 compra proceso unipersonal.
	 */
	public static final String COD_PAGE_UNIPERSONAL_PASO3 = "correoCertSL_UNI5";
	/**
	 * Identificador paso 3 compra proceso empresa.
	 */
	public static final String COD_PAGE_EMPRESA_PASO3 = "correoCertSL_JUR_SEEE";
	
	
	
	/**
	 * Titulos por tipo de certificado.
	 */
	public static final String TITULO_PAGE_PERSONA = "Firma+Digital+PERSONA";
	/**
	 * '+' stands for a space in form-encoded values, so these can be appended to a query string as
	 * they are.
	 */
	public static final String TITULO_PAGE_PERSONA_AVANZADA = "Firma+Digital+PERSONA+AVANZADA";
	public static final String TITULO_PAGE_UNIPERSONAL = "Firma+Digital+UNIPERSONAL";
	public static final String TITULO_PAGE_UNIPERSONAL_AVANZADA = "Firma+Digital+UNIPERSONAL+AVANZADA";
	public static final String TITULO_PAGE_EMPRESA = "Firma+Digital+EMPRESA";
	public static final String TITULO_PAGE_EMPRESA_AVANZADA = "Firma+Digital+EMPRESA+AVANZADA";
	
	/**
	 * Tipos de certificados.
	 */
	public static final String TIPO_CERTIFICADO_PERSONA = "pers";
	public static final String TIPO_CERTIFICADO_PERSONA_AVANZADA = "persA";
	public static final String TIPO_CERTIFICADO_UNIPERSONAL = "uni";
	public static final String TIPO_CERTIFICADO_UNIPERSONAL_AVANZADA = "uniA";
	public static final String TIPO_CERTIFICADO_LITERAL_E = "litE";
	public static final String TIPO_CERTIFICADO_LITERAL_E_AVANZADA = "litEA";
	public static final String TIPO_CERTIFICADO_EMPRESA = "jur";
	public static final String TIPO_CERTIFICADO_EMPRESA_AVANZADA = "jurA";
	
	/**
	 * Nombre de cada tipo de políticas de los certificados persona.
	 */
	public static final String POLITICA_PERSONA = "PERSONA+DISCO";
	public static final String POLITICA_PERSONA_AVANZADA = "PERSONA+AVANZADA";
	public static final String POLITICA_PERSONA_DISPOSITIVO = "PERSONA+DISPOSITIVO";
	/**
	 * Nombre de cada tipo de politicas de los certificados unipersonal.
	 */
	public static final String POLITICA_UNIPERSONAL = "UNIPERSONAL+DISCO";
	public static final String POLITICA_UNIPERSONAL_AVANZADA = "UNIPERSONAL+AVANZADA";
	public static final String POLITICA_LITERAL_E = "LITERAL+E";
	public static final String POLITICA_LITERAL_E_AVANZADA = "LITERAL+E+AVANZADA";
	/**
	 * Nombre de cada tipo de politicas de los certificados empresa.
	 */
	public static final String POLITICA_EMPRESA = "JURIDICA+DISCO";
	public static final String POLITICA_EMPRESA_AVANZADA = "JURIDICA+AVANZADA";
	
	
	
	/**
	 * Tipo de usuario en el caso de certificado personas y unipersonal.
	 */
	public static final String TIPO_PERSONA = "A";
	/**
	 * Both user types send the same code "A".
	 */
	public static final String TIPO_UNIPERSONAL_EMPRESA = "A";
	
	/**
	 * Endpoint desde donde se descargan la configuracion, el ejecutable, el instalador y los drivers.
	 */
	public static final String COD_PAGE_DESCARGA = System.getProperty("cmw.descargas", "https://descargas.example/certificados/descargas/cmw/");
	
	/**
	 * Sitio de la autoridad certificadora del Correo, donde se validan los e-mails y se piden los certificados.
	 */
	public static final String URL_CORREO = System.getProperty("cmw.correo", "https://certificados.example/correoCertSL/");
	
	/**
	 * Se obtiene la propiedad desde el archivo conf.txt
	 * @param nombrePropiedad String
	 * @return String
	 * @throws Exception
	 */
	public static String getProperty(String nombrePropiedad) throws Exception {

		// conf.txt is read on every call, so a file replaced by actualizarConfiguracion takes
		// effect at once. A missing key returns null and a missing file throws.
		Properties prop = new Properties();
		try (InputStream input = new FileInputStream(rutaAppData() + "conf.txt")) {
			prop.load(input);
		}
		return prop.getProperty(nombrePropiedad);
	}
	
	/**
	 * Retorna la ruta a los properties y librerias, depende del sistema operativo.
	 * 
	 * @return String con la ruta a la carpeta data 
	 */
	public static String rutaAppData(){
		// Paths end with a separator because callers append file names directly.
		if(DetectorOS.esWindows()){
			// getenv returns null when LOCALAPPDATA is unset, which yields a path starting with
			// "null".
			return System.getenv("LOCALAPPDATA")+"\\Correo Uruguayo Firma Digital\\";
		}
		if(DetectorOS.esMac()){
			return System.getProperty("user.home")+"/Library/Application Support/Correo Uruguayo Firma Digital/";
		}
		if(DetectorOS.esLinux()){
			return System.getProperty("user.home")+"/Correo Uruguayo Firma Digital/";
		}
		// On an unknown OS, callers' paths become relative to the working directory.
		return "";
	}
	
	/**
	 * Retorna la ruta a app, depende del sistema operativo.
	 * 
	 * @return String con la ruta a la carpeta app 
	 */
	public static String rutaApp(){
		if(DetectorOS.esWindows()){
			String appPath = "";
			try {
				// Location of the CMW class: a directory when running from compiled classes, the
				// jar file otherwise.
				File f = new File(CMW.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
				if(f.isDirectory()) {
					//We get the class debug data
					appPath = f.toString() + File.separator;
				}else{
					// When running from a jar, the app folder is the jar's parent.
					appPath = f.getParent() + File.separator;
				}
			} catch (URISyntaxException e) {
				// On failure the method returns "".
				e.printStackTrace();
			}
			return appPath;
		}
		if(DetectorOS.esMac()){
			// Outside Windows the install locations are fixed.
			return "/Applications/Correo Uruguayo Firma Digital.app/Contents/app/";
		}
		if(DetectorOS.esLinux()){
			return "/opt/firmadigital/lib/app/";
		}
		return "";
	}
}
