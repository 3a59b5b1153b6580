package com.belmenix.cmw.gui.comunes;

import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.gui.PDFRun;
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
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class CodigoViewController {
	@FXML private TextField txtCodigo;
	@FXML private Label lblError;
	@FXML private Label lblMail;
	
	/**
	 * Permite modificar los componentes de la clase antes de mostrarlo.
	 */
	public void initialize() {
		// Deferred so the focus request runs after the panel is on screen.
		Platform.runLater(new Runnable() {
		    @Override
		    public void run() {
		        // run after showing
		    	CodigoViewController.this.txtCodigo.requestFocus();
		    }
		});
		
		//Muestra el mail al que se envió el código.
		lblMail.setText("Mail enviado a: " + PanelesSingleton.getInstance().getSolicitud().getEmail());
	}	
	
	/**
	 * Order matters: DTO into the request, password, certificate request, local save, PDFs, then
	 * home. A throw at any step skips the rest, so the request is saved only if
	 * solicitarCertificado returned without throwing. The code match ignores case.
	 */
	@FXML void btnAceptarClicked(ActionEvent event) {
		PanelesSingleton instance = PanelesSingleton.getInstance();
		Solicitud solicitud = instance.getSolicitud();
		String password = "";
		
		// Si el código es correcto, lo da como válido y continua el proceso.
		if (txtCodigo.getText() != null && txtCodigo.getText().equalsIgnoreCase(solicitud.getConstanciaMail())) {
			try {
				//Seteo el dto de por ej.: empresa, etc.
				setearDto(solicitud, instance);
				
				//Si es token, se pide siempre el password.
				if (solicitud.getTipo() == EnumTipoInstalacion.TOKEN) {
					// A token password is asked once and may be blank; only Cancel stops the
					// process.
					Optional<String> result = pedirPassword("Ingrese contraseña del token USB.");
	
					//Si se apretó cancel, se cancela la operación.
					if ( !result.isPresent() )
						return;
					
					//Si se apreto OK, obtiene el valor (adentro del optional esta el valor)
					password = result.get().trim();
				}
				//Si no es token, se pide la contraseña dos veces.
				else {
					// Here a blank or whitespace-only password also stops the process, since the
					// dialog only rejects an empty one.
					Optional<String> result = pedirPasswordDoble("Elija una contraseña para su firma digital.\nEs importante que la recuerde porque se pedirá más adelante.");
					
					//Si se apretó cancel o la contraseña queda en blanco, se cancela la operación.
					if ( !result.isPresent() || result.get().trim().isEmpty())
						return;
					
					//Si se apreto OK, obtiene el valor (adentro del optional esta el valor)
					password = result.get().trim();
				}
	
				solicitud.solicitarCertificado(password);
				
				//Guarda la solicitud del lado local.
				ManejadorSolicitud.guardarSolicitud(solicitud);
				
				//Muestra comprobante.
				PDFRun miHilo = new PDFRun();
				miHilo.setSolicitud(solicitud);
				// Runs in its own thread so PDF generation does not block the screen.
				miHilo.start();
				
				//Llamo al proximo panel.
				instance.setBackPanel(instance.getPnlInicio());
				// getPnlInicio loads a new panel each time, so the back panel and the shown one
				// are separate instances.
				BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
				pnlPrincipal.getChildren().clear();
				pnlPrincipal.setCenter(instance.getPnlInicio());
			} catch (Exception ex) {
				// The message of any failure is shown. A message containing "No se encontraron
				// controladores" also offers to install a driver.
				lblError.setText(ex.getMessage());
				
				// Si no se detectan los drivers para el token, se ofrece instalarlos.
				if (ex.getMessage() != null && ex.getMessage().contains("No se encontraron controladores"))
					try {
						instalarDrivers();
					} catch (Exception e) {
						lblError.setText(e.getMessage());
					}
			}
		}
		else {
			//Si no es la misma constancia, da error.
			lblError.setText("El código ingresado no es válido.");
		}
	}
	
	/**
	 * lista_drivers is a comma-separated list whose entries carry the driver name before the first
	 * "-". For example, "abc-Some token" installs driver "abc". The first entry is preselected.
	 */
	private void instalarDrivers() throws Exception {
		// Extrae los datos de la lista de drivers.
		List<String> opciones = Arrays.asList(Configuration.getProperty("lista_drivers").split(","));
		String provedorSeleccionado = "";

		//Muestra la ventana para que seleccione el token del drop down.
		ChoiceDialog<String> dialog = new ChoiceDialog<>(opciones.get(0), opciones);
		dialog.setTitle("Provedores disponibles");
		dialog.setHeaderText("No se detectaron controladores para los dispositivos USB soportados.\nSi lo desea puede intentar instalar alguno de la siguiente lista.");
		dialog.setContentText("Elija el tipo de token USB: ");

		// Si se eligió un proveedor, instala su driver.
		Optional<String> result = dialog.showAndWait();
		if (result.isPresent()) {
			// El primer campo tiene el nombre del driver para el token.
			provedorSeleccionado = result.get().split("-")[0];
			Actualizacion.instalarDriver(provedorSeleccionado);
		}
		
		dialog.close();
	}	

	@FXML void btnCancelarClicked(ActionEvent event) {
		PanelesSingleton instance = PanelesSingleton.getInstance();
		// Cancel stores a new code panel as the back panel and returns home.
		instance.setBackPanel(instance.getPnlCodigo());
		
		BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
		pnlPrincipal.getChildren().clear();
		pnlPrincipal.setCenter(instance.getPnlInicio());
	}
	
	/**
	 * Segun el tipo de solicitud, setea el dto que corresponda en la solicitud.
	 */
	private void setearDto(Solicitud solicitud, PanelesSingleton instance ) {
		//Determino el dto de la solicitud.
		if (solicitud instanceof SolicitudEmpresa)
			((SolicitudEmpresa)solicitud).setEmpresa(instance.getDtoEmpresa());
		
		// The checks are not exclusive; each applies whenever the request is of that type.
		if (solicitud instanceof SolicitudPersona)
			((SolicitudPersona)solicitud).setPersona(instance.getDtoPersona());
		
		if (solicitud instanceof SolicitudUnipersonal)
			((SolicitudUnipersonal)solicitud).setUnipersonal(instance.getDtoUnipersonal());
	}
	
	/**
	 * Pide la contraseña del token y devuelve la misma.
	 */
	private Optional<String> pedirPassword(String texto) {
		// Create the custom dialog.
		Dialog<String> dialog = new Dialog<>();
		dialog.setTitle("Ingreso de contraseña");
		dialog.setHeaderText(texto);

		// Set the button types.
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// Create the password label and field.
		PasswordField pwd = new PasswordField();
		
		HBox content = new HBox();
		content.setAlignment(Pos.CENTER_LEFT);
		content.setSpacing(10);
		content.getChildren().addAll(new Label("Contraseña:"), pwd);
		
		dialog.getDialogPane().setContent(content);

		// Indicar que valor se devuelve de la pantalla al precionar Ok. En este caso el password.
		dialog.setResultConverter(dialogButton -> {
		    // Any button other than OK yields null, so showAndWait returns an empty Optional.
		    if (dialogButton == ButtonType.OK)
		        return pwd.getText();
			
			return null;
		});

		return dialog.showAndWait();
	}
	
	/**
	 * Pide la contraseña 2 veces.
	 */
	private Optional<String> pedirPasswordDoble(String texto) {
		// Create the custom dialog.
		Dialog<String> dialog = new Dialog<>();
		dialog.setTitle("Ingreso de contraseña");
		dialog.setHeaderText(texto);

		// Set the button types.
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		// Create the password labels and fields.
		PasswordField pwd = new PasswordField();
		PasswordField pwd2 = new PasswordField();

		//Habilita OK solo si la contraseña no es vacía y coincide con la repetida.
		Node okButton = dialog.getDialogPane().lookupButton(ButtonType.OK);
		// OK stays disabled until the first field is non-empty and both fields match exactly.
		// Whitespace is not trimmed here.
		okButton.disableProperty().bind(pwd.textProperty().isEmpty().or(pwd.textProperty().isNotEqualTo(pwd2.textProperty())));
		
		GridPane content = new GridPane();
		content.setVgap(10);
		content.setHgap(10);

		//Añado los componentes
		content.add(new Label("Contraseña:"), 0, 0);
		content.add(pwd, 1, 0);
		content.add(new Label("Repetir:"), 0, 1);
		content.add(pwd2, 1, 1);

		//Alineo las etiquetas a la derecha.
		// Add columns to grid pane
		ColumnConstraints column1 = new ColumnConstraints();
		// Only the label column is constrained; the field column keeps its default width.
		column1.setPercentWidth(30);
		column1.setHalignment(HPos.RIGHT);

		content.getColumnConstraints().addAll(column1);

		dialog.getDialogPane().setContent(content);

		// Indicar que valor se devuelve de la pantalla al precionar Ok. En este caso el password.
		dialog.setResultConverter(dialogButton -> {
		    if (dialogButton == ButtonType.OK)
		        return pwd.getText();
			
			return null;
		});

		return dialog.showAndWait();
	}
}
