package com.belmenix.cmw.util;

/**
 * Detecta el sistema operativo sobre el que corre la aplicación.
 */
public class DetectorOS {

	/**
	 * Read and lower-cased once at class load. The checks below are substring tests on it.
	 */
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean esWindows() {
		return OS.contains("win");
	}

	public static boolean esMac() {
		return OS.contains("mac");
	}

	public static boolean esLinux() {
		return OS.contains("linux");
	}
}
