package com.belmenix.cmw.persistencia;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.util.Configuration;
import com.belmenix.cmw.util.DetectorOS;

import java.io.File;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.Security;
import java.util.Enumeration;

/**
 * Acceso al token USB por PKCS#11 (SunPKCS11), con la librería del driver que indica conf.txt.
 */
public class Provedor {

	private static Provider provedor;
	private static KeyStore keyStore;

	/**
	 * Librería PKCS#11 del primer driver de lista_drivers que está instalado en el equipo.
	 * @return String ruta de la librería, o null si no hay ninguno
	 */
	private static String libreria() throws CMWException {
		// Anything that is neither Windows nor Mac uses the linux keys.
		String so = DetectorOS.esWindows() ? "windows" : DetectorOS.esMac() ? "mac" : "linux";
		try {
			// lista_drivers is comma separated and its order sets priority. On Windows the entry
			// "abc-1" reads key "libreria_windowsabc". A missing list key ends up wrapped as
			// CMWException.
			for (String driver : Configuration.getProperty("lista_drivers").split(",")) {
				String libreria = Configuration.getProperty("libreria_" + so + driver.split("-")[0]);
				if (libreria != null && new File(libreria).isFile())
					return libreria;
			}
			return null;
		} catch (Exception e) {
			throw new CMWException("Al leer los controladores de conf.txt: " + e.getLocalizedMessage());
		}
	}

	private static Provider provedor() throws CMWException {
		// The provider is configured once and cached, so drivers installed later are not picked up
		// until the process restarts.
		if (provedor == null) {
			String libreria = libreria();
			if (libreria == null)
				throw new CMWException("No se encontraron controladores compatibles.");
			// The "--" prefix makes SunPKCS11 read the rest as inline configuration instead of a
			// file path.
			provedor = Security.getProvider("SunPKCS11").configure("--name=CMW\nlibrary=" + libreria);
		}
		return provedor;
	}

	public static boolean hayDrivers() throws CMWException {
		return libreria() != null;
	}

	public static boolean hayToken() throws CMWException {
		try {
			// Only KeyStoreException counts as no token; other errors propagate.
			KeyStore.getInstance("PKCS11", provedor());
			return true;
		} catch (KeyStoreException e) {
			return false;
		}
	}

	/**
	 * Abre el almacén del token con su PIN.
	 */
	public static KeyStore loadKeystore(String pin) throws CMWException {
		try {
			// Each call replaces the shared store that listarAlias reads.
			keyStore = KeyStore.getInstance("PKCS11", provedor());
			keyStore.load(null, pin.toCharArray());
			return keyStore;
		} catch (CMWException e) {
			throw e;
		} catch (Exception e) {
			throw new CMWException("Al abrir el token: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Alias del almacén del token abierto por última vez.
	 */
	public static Enumeration<String> listarAlias() throws KeyStoreException {
		// keyStore stays null until loadKeystore has run once.
		return keyStore.aliases();
	}
}
