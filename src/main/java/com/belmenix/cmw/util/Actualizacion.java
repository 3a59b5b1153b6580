/*
 * Downloads a named file from the configured download base URL into the per-OS app-data folder,
 * then opens it with the desktop's default handler. descargarArchivo does the transfer, and the
 * public methods choose the name: a fixed name, an OS-dependent name, or one read from conf.txt.
 * Opening happens directly, on a background EjcutorFile thread, or through its run() on the
 * caller's thread. Exceptions are rethrown as CMWException carrying only the original message.
 */
package com.belmenix.cmw.util;

import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.CMWException;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class Actualizacion {
	
	private static void descargarArchivo(String nombreArchivo) throws CMWException{
		try{
			// The URL is built from the bare name before the name is reassigned, so the remote
			// path has no folder prefix while the local target gets the app-data prefix.
			URL url = new URL(Configuration.COD_PAGE_DESCARGA+nombreArchivo);
			ReadableByteChannel rbc = Channels.newChannel(url.openStream());
			nombreArchivo = Configuration.rutaAppData() + nombreArchivo;
			// Both the channel and the file stream are closed by try-with-resources;
			// Long.MAX_VALUE lets the copy run until the stream ends.
			try (rbc; FileOutputStream fos = new FileOutputStream(nombreArchivo)) {
				fos.getChannel().transferFrom(rbc, 0, Long.MAX_VALUE);
			}
		}catch(Exception e){
			throw new CMWException(e.getMessage());
		}
	}
	
	public static void ejecutarArchivo(String nombreArchivo) throws CMWException{
		try{
			File path = new File(nombreArchivo);
			EjcutorFile ejcutorFile = new EjcutorFile();
			ejcutorFile.setFile(path);
			ejcutorFile.start();
		}catch(Exception e){
			throw new CMWException(e.getMessage());
		}
	}
	
	
	/**
	 * setFile must be called before start() or run(). Errors opening the file are shown through
	 * Alerta instead of propagating to the caller.
	 */
	public static class EjcutorFile extends Thread {

		private File file;

		public void setFile(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			try {
				Desktop.getDesktop().open(file);
			} catch (Exception e) {
				Alerta.alertaSwing(e.getMessage());
			}
		}
	}
	
	public static void actualizarConfiguracion() throws CMWException{
		descargarArchivo("conf.txt");
	}
	
	public static void actualizarEjecutable() throws CMWException{
		descargarArchivo("cmw.exe");
	}
	
	public static void ejecutarInstalador() throws CMWException{
		try{
			// The checks are independent, so a later match overrides an earlier one; if none
			// match, the name stays empty.
			String nombreArchivo = "";
			
			if(DetectorOS.esWindows()){
				nombreArchivo = "Instalador%20Correo%20Uruguayo%20Firma%20Digital.exe";
			}
			if(DetectorOS.esMac()){
				nombreArchivo = "Correo%20Uruguayo%20Firma%20Digital-1.0.dmg";
			}
			if(DetectorOS.esLinux()){
				nombreArchivo = "firmadigital_1.0-1_amd64.deb.zip";
			}
			
			descargarArchivo(nombreArchivo);
			
			if(DetectorOS.esWindows()){
				Desktop.getDesktop().open(new File(Configuration.rutaAppData()+nombreArchivo));
			}else{
				// En este hilo: el sistema se cierra después de abrir el instalador.
				EjcutorFile ejcutorFile = new EjcutorFile();
				ejcutorFile.setFile(new File(Configuration.rutaAppData()+nombreArchivo));
				// run() rather than start() opens the file synchronously, and failures go to
				// Alerta instead of the catch below.
				ejcutorFile.run();
			}
			
		}catch(Exception e){
			throw new CMWException(e.getMessage());
		}
	}
	
	public static void instalarDriver(String opcion) throws CMWException {
		try {

			String nombreArchivo = "";

			if (DetectorOS.esWindows()) {
				// For example, opcion "2" on Windows reads key "instalador_windows2" from the
				// local conf.txt that actualizarConfiguracion downloads.
				nombreArchivo = Configuration.getProperty("instalador_windows" + opcion);
			}
			if (DetectorOS.esMac()) {
				nombreArchivo = Configuration.getProperty("instalador_mac" + opcion);
			}
			if (DetectorOS.esLinux()) {
				nombreArchivo = Configuration.getProperty("instalador_linux" + opcion);
			}

			descargarArchivo(nombreArchivo);

			if (DetectorOS.esWindows()) {
				Desktop.getDesktop().open(new File(Configuration.rutaAppData() + nombreArchivo));
			} else {
				// Here the file opens on a separate thread, so this method may return before it
				// opens.
				ejecutarArchivo(Configuration.rutaAppData() + nombreArchivo);
			}

		} catch (Exception e) {
			throw new CMWException(e.getMessage());
		}
	}
}
