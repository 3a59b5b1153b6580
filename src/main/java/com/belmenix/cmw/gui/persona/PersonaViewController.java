/*
 * Controls the JavaFX form where a person enters identity and contact data before a request is
 * made. On initialize, cargarCampos fills both choice boxes and copies the Persona held in
 * PanelesSingleton into the fields, then focus moves to the name field. The Siguiente handler
 * first requires the terms box, then runs the Validador checks in order. Only when every check
 * passes does cargarPersona write the fields back into that same shared Persona, which is wrapped
 * in a SolicitudPersona, saved and stored in the singleton before the main BorderPane switches to
 * the code panel. Home and Cancelar only swap the centre panel; Home asks for confirmation first
 * unless the current view is one of three named start panels.
 */
package com.belmenix.cmw.gui.persona;

import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.ManejadorSolicitud;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoPersona;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.util.Validador;
import com.belmenix.cmw.util.ValidadorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.util.Duration;

public class PersonaViewController {

	@FXML
	private ChoiceBox<EnumTipoDocumentoPersona> cmbTipoDocumento;

	@FXML
	private TextField txtNombre;

	@FXML
	private TextField txtCiudad;

	@FXML
	private TextField txtDireccion;

	@FXML
	private TextField txtDocumento;

	@FXML
	private TextField txtTelefono;

	@FXML
	private ChoiceBox<EnumPaises> cmbPaises;

	@FXML
	private TextField txtEmpresa;

	@FXML
	private TextField txtDepartamento;

	@FXML
	private TextField txtEmail;

	@FXML
	private Label lblMensajeError;

	@FXML
	private Label lblNombre;

	@FXML
	private Label lblDocumento;

	@FXML
	private CheckBox chkTerminosYCOndiciones;

	/**
	 * Método para inicializar la vista.
	 */
	public void initialize() {
		cargarCampos();
		// Deferred to a later pulse of the FX thread so focus is requested once the view is
		// attached; requested directly inside initialize it may have no effect.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtNombre.requestFocus();
			}

		});
	}

	static final String TITULO_ALERT = "Deshacer edici\u00F3n";
	static final String MENSAJE_ALERT = "\u00BFSeguro que quiere deshacer la edici\u00F3n actual?";
	static final String ENCABEZADO_ALERT = "Atenci\u00F3n";

	@FXML
	protected void btnHomeClicked(ActionEvent event) {
				// Finds the main layout by its id in the shared root; the cast requires that node
				// to be a BorderPane.
				BorderPane pnlPrincipal = (BorderPane) PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");
				// Asks for confirmation only when something is shown and its first child has no
				// id, or an id other than instalacion, inicio or tipofirma (ignoring case). For
				// example, a first child with id "Inicio" goes straight home, while one with id
				// "persona" or no id prompts. The null test runs first, so equalsIgnoreCase is
				// never called on a null id.
				if(!pnlPrincipal.getChildren().isEmpty() && (pnlPrincipal.getChildren().get(0).getId()==null || !Stream.of("instalacion","inicio","tipofirma").anyMatch(x->pnlPrincipal.getChildren().get(0).getId().equalsIgnoreCase(x)))){
					Alert alert = new Alert(Alert.AlertType.CONFIRMATION,TITULO_ALERT);
			        alert.setContentText("");
			        alert.setHeaderText(MENSAJE_ALERT);
			        alert.setTitle(ENCABEZADO_ALERT);
			        Optional<ButtonType> result = alert.showAndWait();
			        // Cancelling or closing the dialog leaves both the data and the current panel
			        // as they are.
			        if(result.isPresent() && result.get() == ButtonType.OK) {
			        	// Replacing the shared Persona discards what was typed, so the next
			        	// cargarCampos starts from empty fields and the CI/UY defaults.
			        	PanelesSingleton.getInstance().setDtoPersona(new Persona());
						pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());
			        }
				}else {
					pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());
				}

	}

	@FXML
	public void btnCancelarClicked(ActionEvent event) {
		// Returns to the installation panel without writing the fields into the shared Persona.
		PanelesSingleton instance = PanelesSingleton.getInstance();
		BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
		pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());
	}

	@FXML
	public void btnSiguienteClicked(ActionEvent event) {

		// Fields whose content goes through validarCamposDeTexto; the telephone field is not in
		// this list.
		List<TextField> lstTextFieldString = new ArrayList<>();
		lstTextFieldString.add(txtNombre);
		lstTextFieldString.add(txtDepartamento);
		lstTextFieldString.add(txtCiudad);
		lstTextFieldString.add(txtDireccion);
		lstTextFieldString.add(txtEmpresa);
		lstTextFieldString.add(txtEmail);
		lstTextFieldString.add(txtDocumento);

		// Fields that must not be empty; txtEmpresa is absent, so the company is optional.
		List<TextField> lstTextFieldObligatorios = Arrays.asList(txtNombre, txtDocumento, txtDepartamento,
				txtDireccion, txtCiudad, txtTelefono, txtEmail);

		// Every text field on the form, used only to reset error styling before a new round of
		// checks.
		List<TextField> lstTextField = Arrays.asList(txtNombre, txtDocumento, txtDepartamento, txtDireccion, txtCiudad,
				txtTelefono, txtEmpresa, txtEmail);

		// Clearing styles and the message first keeps errors from an earlier click from lingering
		// once they are corrected.
		Validador.limpiarFormatoTxt(lstTextField);
		chkTerminosYCOndiciones.setStyle(null);
		lblMensajeError.setText("");
		if (!chkTerminosYCOndiciones.isSelected()) {
			lblMensajeError.setText("Debe aceptar los términos y condiciones");
			chkTerminosYCOndiciones.setStyle(Validador.COLOR_ERROR);
		} else {
			// The checks run in this order and the first failure throws ValidadorException, so one
			// message is shown per click and later checks are skipped.
			try {
				Validador.validarCamposObligatorios(lstTextFieldObligatorios);
				Validador.validarTxtEmail(txtEmail);
				// The cédula format check runs only when CI is the selected type; other document
				// types skip it.
				if (cmbTipoDocumento.getValue().equals(EnumTipoDocumentoPersona.CI))
					Validador.validarCedula(txtDocumento);
				Validador.validarCamposDeTexto(lstTextFieldString);
				// Rejects CI for any issuing country other than UY; for example, country AR with
				// type CI throws even if the number passed validarCedula.
				if (!cmbPaises.getValue().equals(EnumPaises.UY)
						&& cmbTipoDocumento.getValue().equals(EnumTipoDocumentoPersona.CI))
					throw new ValidadorException(
							"El tipo de documento cédula de identidad no es aplicable al país seleccionado");
				try {
					// The shared Persona is written only after all checks pass, so a failed
					// validation never alters it.
					cargarPersona();
					PanelesSingleton instance = PanelesSingleton.getInstance();
					SolicitudPersona solicitudPersona = new SolicitudPersona();
					solicitudPersona.setPersona(instance.getDtoPersona());
					// If validarMail or guardarSolicitud throws CMWException, the singleton's
					// stored request and the current panel stay unchanged and an alert is shown
					// instead.
					solicitudPersona.validarMail();
					ManejadorSolicitud.guardarSolicitud(solicitudPersona);
					instance.setSolicitud(solicitudPersona);
					instance.setBackPanel(instance.getPnlPersona());
					BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
					// Clearing all children removes nodes in every BorderPane region, not only the
					// centre.
					pnlPrincipal.getChildren().clear();
					pnlPrincipal.setCenter(instance.getPnlCodigo());
				} catch (CMWException e) {
					Alerta.alerta(e, "No se pudo realizar la solicitud.");
				}
			} catch (ValidadorException e) {
				// Validation failures appear inline in the label rather than in a dialog.
				lblMensajeError.setText(e.getMensaje());
			}
		}
	}

	/**
	 * Acción del botón que despliega los términos y condiciones.
	 */
	@FXML
	public void btnTerminosYCondicionesClicked(ActionEvent event) {
		// The second argument is the alert's content text, which the next line empties; the terms
		// text is shown as the header. show() does not block.
		Alert alert = new Alert(Alert.AlertType.INFORMATION, "OK");
		alert.setContentText("");
		alert.setHeaderText(Validador.getTerminosYCondiciones());
		alert.setTitle("Términos y condiciones");
		alert.show();

	}

	/**
	 * Rellena el dto persona del singleton con los datos del formulario
	 */
	private void cargarPersona() {
		// Mutates the singleton's Persona in place instead of creating a new one, so code that
		// holds the same object sees the new values.
		Persona persona = PanelesSingleton.getInstance().getDtoPersona();
		persona.setCiudad(txtCiudad.getText());
		persona.setDepartamento(txtDepartamento.getText());
		persona.setDireccion(txtDireccion.getText());
		persona.setTipoDocumento(cmbTipoDocumento.getValue());
		persona.setDocumento(txtDocumento.getText());
		persona.setNombre(txtNombre.getText());
		persona.setPaisEmisor(cmbPaises.getValue());
		persona.setDireccion(txtDireccion.getText());
		persona.setTelefono(txtTelefono.getText());
		persona.setEmpresa(txtEmpresa.getText());
		persona.setEmail(txtEmail.getText());
	}

	/**
	 * Abre y carga los campos del formulario de acuerdo con el documento de la
	 * persona cargada
	 */
	private void cargarCampos() {

		// Loads the icon once and shares it between both labels. Each label gets its own
		// ImageView, because a node can have only one parent.
		Image questionMarkImage = new Image(
				getClass().getResource("/com/belmenix/cmw/img/question_mark.png").toExternalForm());

		lblNombre.setGraphic(new ImageView(questionMarkImage));
		Tooltip nombreTooltip = new Tooltip("Nombres y apellidos tal como aparecen en la cédula o pasaporte.");
		// The tooltip appears after 100 ms and stays up to 10 s, since Duration takes
		// milliseconds.
		nombreTooltip.setShowDelay(new Duration(100));
		nombreTooltip.setShowDuration(new Duration(10000));
		lblNombre.setTooltip(nombreTooltip);

		lblDocumento.setGraphic(new ImageView(questionMarkImage));
		Tooltip documentoTooltip = new Tooltip("Número de cédula o pasaporte, según lo seleccionado en 'Tipo documento'");
		documentoTooltip.setShowDelay(new Duration(100));
		documentoTooltip.setShowDuration(new Duration(10000));
		lblDocumento.setTooltip(documentoTooltip);

		// Items are appended, not replaced, so this relies on running once per loaded view.
		for (EnumTipoDocumentoPersona tipo : EnumTipoDocumentoPersona.values()) {
			cmbTipoDocumento.getItems().add(tipo);
		}

		for (EnumPaises pais : EnumPaises.values()) {
			cmbPaises.getItems().add(pais);
		}

		Persona persona = PanelesSingleton.getInstance().getDtoPersona();

		// A Persona without a document type yet, such as the new one set by Home, starts on CI.
		// The country likewise defaults to UY below, which agrees with the rule that CI is allowed
		// only for UY.
		if (persona.getTipoDocumento() == null)
			cmbTipoDocumento.setValue(EnumTipoDocumentoPersona.CI);
		else {
			cmbTipoDocumento.setValue(persona.getTipoDocumento());
		}
		txtCiudad.setText(persona.getCiudad());
		txtDepartamento.setText(persona.getDepartamento());
		txtDireccion.setText(persona.getDireccion());

		txtDocumento.setText(persona.getDocumento());
		txtNombre.setText(persona.getNombre());
		if (persona.getPaisEmisor() == null)
			cmbPaises.setValue(EnumPaises.UY);
		else {
			cmbPaises.setValue(persona.getPaisEmisor());
		}
		txtDireccion.setText(persona.getDireccion());
		txtTelefono.setText(persona.getTelefono());
		txtEmpresa.setText(persona.getEmpresa());
		txtEmail.setText(persona.getEmail());
	}
}
