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

public class CMW extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception {
		primaryStage.setTitle("Servicio Postal Nortesur Firma Digital");
		
		if (DetectorOS.esLinux()) {
			primaryStage.getIcons().add(new Image("file:/opt/firmadigital/lib/FirmaDigital.png"));
		} else {
			primaryStage.getIcons().add(new Image("file:anc.png"));
		}
				
		Scene scene = createScene(PanelesSingleton.getInstance().getRoot());
		
		primaryStage.setScene(scene);
		primaryStage.centerOnScreen();
		primaryStage.setMinHeight(700);
		primaryStage.setMinWidth(1200);
		primaryStage.show();		
	}

	/**
	 * Método principal
	 */
	public static void main(String[] args) {
	
		initialSetup();
		
		try {
			Actualizacion.actualizarConfiguracion();
		} catch (Exception e) {
			Alerta.alertaSwing("No se pudo analizar la actualización del sistema");
		}
		
		try {
			String ultima = Configuration.getProperty("version");
			if (!"1.1".equalsIgnoreCase(ultima)) {
				if (DetectorOS.esWindows()) {
					Actualizacion.ejecutarArchivo("updater.exe");
				}else{
					Runtime.getRuntime().exec("java -jar ./updater.jar");
					
				}
			}else{
				launch(args);
			}
		} catch (Exception ex) {
			Alerta.alertaSwing("No se pudo actualizar la aplicación.");
			System.exit(0);
		}
	}
	
	private static void initialSetup() {
		String appDataPath = Configuration.rutaAppData();
		if (!(new File(appDataPath)).isDirectory()) {
			new File(appDataPath).mkdir();
		}
	}

	private Scene createScene(AnchorPane mainPane) {
		return new Scene(mainPane);	
		
	}

}
