package com.belmenix.cmw;

import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.util.Actualizacion;
import com.belmenix.cmw.util.Configuration;
import com.belmenix.cmw.util.DetectorOS;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

/**
 * Clase main
 */
public class CMW extends Application {
	
	/**
	 * Builds and shows the main window. The icon source depends on the OS.
	 */
	@Override
	public void start(Stage primaryStage) throws Exception {
		//Titulo de la ventana
		primaryStage.setTitle("Correo Uruguayo Firma Digital (ver. 1.3)");
		
		//Si esta ejecutando sobre linux, se usa el path absoluto para el icono.
	    if (DetectorOS.esLinux())
	    	primaryStage.getIcons().add(new Image("file:/opt/firmadigital/lib/FirmaDigital.png"));
	    else
	    	primaryStage.getIcons().add(new Image("file:anc.png"));
	    
		//Escena que se va mostrar.
		Scene scene = createScene(PanelesSingleton.getInstance().getRoot());
		primaryStage.setScene(scene);
		
	    //Para que la escena se centre en la pantalla.
		primaryStage.centerOnScreen();
		// The window cannot be resized below 1200 x 700.
		primaryStage.setMinHeight(700);
		primaryStage.setMinWidth(1200);
		
		primaryStage.show();
	}

	/**
	 * Order matters. The configuration update runs before the version check, so "version" is read
	 * from the refreshed configuration.
	 */
	public static void main(String[] args) {
		//Hace la inicializacion del sistema como ser, crear directorio en appdata.
		initialSetup();
		
		//Si existe una nueva actualizacion de configuracion la descarga y reemplaza.
		try {
			Actualizacion.actualizarConfiguracion();
		} catch (Exception e) {
			// A failed configuration update only warns the user. Startup continues.
			Alerta.alertaSwing("No se pudo analizar la actualización del sistema");
		}
		
		try {
			// Si la version configurada no es la actual, ejecuta el instalador y cierra el sistema.
			String ultima = Configuration.getProperty("version");
			// Any difference, not only an older local version, triggers the installer. If the
			// property is missing, equalsIgnoreCase(null) is false, so the installer also runs.
			if (!Configuration.VERSION.equalsIgnoreCase(ultima)) {
				Alerta.alertaSwing("La aplicación no está actualizada. Se va a descargar la ultima versión. Esto puede tardar varios minutos. ");
				Actualizacion.ejecutarInstalador();
				// Exits without opening the UI. If ejecutarInstalador throws, the exit is skipped
				// and the application launches anyway.
				System.exit(0);
			}
		}
		catch(Exception ex) {
			Alerta.alertaSwing("No se pudo actualizar la aplicación.");
		}
		launch(args);
	}

	/**
	* Hace un setup inicial.
	* 1) Crea el directorio en appdata.
	*/
	private static void initialSetup() {
		String appDataPath = Configuration.rutaAppData();
		
		// mkdir creates only the last path segment, so the parent directory must already exist.
		if (!new File(appDataPath).isDirectory())
			new File(appDataPath).mkdir();
	}

	/**
	 * Crea la escena con el panel principal.
	 */
	private Scene createScene(AnchorPane pnlPrincipal) {
		return new Scene(pnlPrincipal);
	}
}
