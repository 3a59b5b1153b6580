package com.belmenix.cmw.gui.comunes;

import com.belmenix.cmw.gui.PDFRun;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.log.ManejadorSolicitud;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;
import com.belmenix.cmw.util.Actualizacion;
import com.belmenix.cmw.util.Configuration;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.BorderPane;

public class CodigoViewController {

	@FXML
	private TextField txtCodigo;

	@FXML
	private Label lblError;

	@FXML
	private Label lblMail;

	public void initialize() {

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtCodigo.requestFocus();
			}
		});

		lblMail.setText("Mail enviado a: " + PanelesSingleton.getInstance().getSolicitud().getEmail());

	}

	@FXML
	void btnAceptarClicked(ActionEvent event) {
		
		PanelesSingleton instance = PanelesSingleton.getInstance();
		
		final Solicitud solicitud = instance.getSolicitud();

		if (txtCodigo.getText() != null && txtCodigo.getText().equalsIgnoreCase(solicitud.getConstanciaMail())) {

			try {

				this.setearDto(solicitud, instance);
				String password = "";
				
				if (solicitud.getTipo() == EnumTipoInstalacion.TOKEN) {
					TextInputDialog dialog = new TextInputDialog("");
					// Título.
					dialog.setTitle("Ingreso de contraseña");

					// Encabezado.
					dialog.setHeaderText("Ingrese contraseña del token USB.");

					// Texto.
					dialog.setContentText("Contraseña:");

					Optional<String> result = dialog.showAndWait();
					if (!result.isPresent()) {
						return;
					}
					password = result.get().trim();
					
				}else {
					
					TextInputDialog dialog = new TextInputDialog("");
					// Título.
					dialog.setTitle("Ingreso de contraseña");

					// Encabezado.
					dialog.setHeaderText("Elija una contraseña para su firma digital.\n" +
					"Es importante que la recuerde porque se pedirá más adelante.");

					// Texto.
					dialog.setContentText("Contraseña:");

					Optional<String> result = dialog.showAndWait();
					if (!result.isPresent() || result.get().trim().isEmpty()) {
						return;
					}
					password = result.get().trim();					
					
				}

				solicitud.solicitarCertificado(password);

				ManejadorSolicitud.guardarSolicitud(solicitud);

				PDFRun miHilo = new PDFRun();
				miHilo.setSolicitud(solicitud);
				miHilo.start();

				instance.setBackPanel(instance.getPnlInicio());
		    	BorderPane pnlPrincipal = ((BorderPane) instance.getRoot().lookup("#pnlPrincipal"));
		    	pnlPrincipal.getChildren().clear();
		    	pnlPrincipal.setCenter(instance.getPnlInicio());

			} catch (Exception ex) {

				lblError.setText(ex.getMessage());
				if (ex.getMessage().contains("No se encontraron controladores")) {
					try {
						instalarDrivers();
					} catch (Exception e) {
						lblError.setText(e.getMessage());
					}
				}

			}
		} else {

			lblError.setText("El código ingresado no es válido.");

		}

	}

	private void instalarDrivers() throws Exception {
		List<String> opciones = Arrays.asList(Configuration.getProperty("lista_drivers").split(","));

		ChoiceDialog<String> dialog = new ChoiceDialog<>(opciones.get(0), opciones);

		dialog.setTitle("Provedores disponibles");

		dialog.setHeaderText("No se detectaron controladores para los dispositivos USB soportados.\n"
				+ "Si lo desea puede intentar instalar alguno de la siguiente lista.");

		dialog.setContentText("Elija el tipo de token USB: ");

		Optional<String> result = dialog.showAndWait();
		if (result.isPresent()) {
			Actualizacion.instalarDriver(result.get().split("-")[0]);
		}

		dialog.close();
	}

	@FXML
	void btnCancelarClicked(ActionEvent event) {

		PanelesSingleton instance = PanelesSingleton.getInstance();
		instance.setBackPanel(instance.getPnlCodigo());
    	BorderPane pnlPrincipal = ((BorderPane) instance.getRoot().lookup("#pnlPrincipal"));
    	pnlPrincipal.getChildren().clear();
    	pnlPrincipal.setCenter(instance.getPnlInicio());

	}

	private void setearDto(Solicitud solicitud, PanelesSingleton instance) {
		if (solicitud instanceof SolicitudEmpresa) {
			((SolicitudEmpresa) solicitud).setEmpresa(instance.getDtoEmpresa());
		}

		if (solicitud instanceof SolicitudPersona) {
			((SolicitudPersona) solicitud).setPersona(instance.getDtoPersona());
		}

		if (solicitud instanceof SolicitudUnipersonal) {
			((SolicitudUnipersonal) solicitud).setUnipersonal(instance.getDtoUnipersonal());
		}
	}
}
