/*
 * Controls the first step of a unipersonal form: name, document type and number, issuing country,
 * and email. On initialize, cargarCampos fills the choice boxes and copies the Unipersonal held in
 * PanelesSingleton into the fields, with CI and UY as defaults. The Siguiente handler requires the
 * terms box and runs the Validador checks. It then writes the fields into that shared Unipersonal
 * with cargarUnipersonal, records this panel as the back panel and shows the second unipersonal
 * panel. Unlike the person form, this step builds and saves no request.
 */
package com.belmenix.cmw.gui.unipersonal;

import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.log.enumerados.EnumPaises;
import com.belmenix.cmw.log.enumerados.EnumTipoDocumentoEmpresa;
import com.belmenix.cmw.util.Validador;
import com.belmenix.cmw.util.ValidadorException;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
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

public class Unipersonal1ViewController {
	
	@FXML
	private TextField txtNombre;

	@FXML
	private TextField txtDocumento;

	@FXML
	private ChoiceBox<EnumPaises> cmbPaises;

	@FXML
	private TextField txtEmail;

	@FXML
	private ChoiceBox<EnumTipoDocumentoEmpresa> cboTipoDeDoc;

	@FXML
	private Label lblMensaje;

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
		// attached to a scene.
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

	/**
	 * Goes back to the installation panel without writing the fields into the shared Unipersonal.
	 */
	@FXML
	void btnCancelarClicked(ActionEvent event) {
		PanelesSingleton instance = PanelesSingleton.getInstance();
		BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
		pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());
	}

	@FXML
	void btnSiguienteClicked(ActionEvent event) {

		// Fields whose content goes through validarCamposDeTexto.
		List<TextField> lstTextFieldString = Arrays.asList(txtDocumento, txtNombre,
				 txtEmail);
		List<TextField> lstTextFieldNumber = Arrays.asList();

		// All three text fields are required; country and document type always have a value from
		// cargarCampos.
		List<TextField> lstTextFieldObligatorios = Arrays.asList(txtNombre, txtDocumento, txtEmail);

		List<TextField> lstTextField = Arrays.asList(txtNombre, txtDocumento, txtEmail);

		// Resetting styles and the message first keeps errors from an earlier click from lingering
		// once they are corrected.
		Validador.limpiarFormatoTxt(lstTextField);
		
		chkTerminosYCOndiciones.setStyle(null);
		lblMensaje.setText("");
		if(!chkTerminosYCOndiciones.isSelected()) {
			lblMensaje.setText("Debe aceptar los t\u00E9rminos y condiciones");
			chkTerminosYCOndiciones.setStyle(Validador.COLOR_ERROR);
		}else {		
		// The first failing check throws ValidadorException, so later checks are skipped and only
		// that message is shown.
		try {
			Validador.validarCamposObligatorios(lstTextFieldObligatorios);
						Validador.validarTxtEmail(txtEmail);
			// The cédula format check runs only when the selected type is CI.
			if (cboTipoDeDoc.getValue().equals(EnumTipoDocumentoEmpresa.CI))
				Validador.validarCedula(txtDocumento);
			Validador.validarCamposDeTexto(lstTextFieldString);
			Validador.validarCamposNumericos(lstTextFieldNumber);
			// CI is accepted only with UY; for example, country AR with type CI throws here even
			// after validarCedula passed.
			if (!cmbPaises.getValue().equals(EnumPaises.UY)
					&& cboTipoDeDoc.getValue().equals(EnumTipoDocumentoEmpresa.CI))
				throw new ValidadorException(
						"El tipo de documento c\u00E9dula de identidad no es aplicable al pa\u00EDs seleccionado");
			PanelesSingleton instance = PanelesSingleton.getInstance();
			// The shared Unipersonal is written only after every check passed, and before the
			// panel switch, so the next panel can read the new values.
			cargarUnipersonal();
			instance.setBackPanel(instance.getPnlUnipersonal1());
			BorderPane pnlPrincipal = (BorderPane) instance.getRoot()
					.lookup("#pnlPrincipal");
			// Clearing all children removes nodes in every BorderPane region, not only the centre.
			pnlPrincipal.getChildren().clear();
			pnlPrincipal.setCenter(instance.getPnlUnipersonal2());
		} catch (ValidadorException e) {
			// Validation failures appear inline in the label rather than in a dialog.
			lblMensaje.setText(e.getMensaje());

		}}
	}

	/**
	 * Acción del botón que despliega los términos y condiciones.
	 */
	@FXML
	public void btnTerminosYCondicionesClicked(ActionEvent event) {
		Alert alert = new Alert(Alert.AlertType.INFORMATION, "OK");
		alert.setContentText("");
		alert.setHeaderText(Validador.getTerminosYCondiciones());
		alert.show();
	}

	/**
	 * Rellena el dto unipersonal del singleton con los datos del formulario.
	 */
	private void cargarUnipersonal() {
		// Mutates the singleton's Unipersonal in place, so code that holds the same object sees
		// the new values.
		Unipersonal unipersonal = PanelesSingleton.getInstance().getDtoUnipersonal();
		unipersonal.setNombre(txtNombre.getText());
		unipersonal.setPais(cmbPaises.getValue());
		unipersonal.setEmail(txtEmail.getText());
		unipersonal.setTipoDeDoc(cboTipoDeDoc.getValue());
		unipersonal.setDocumento(txtDocumento.getText());
	}
	
	
	/**
	 * Abre y carga los campos del formulario de acuerdo con el documento de la empresa cargada.
	 */
	private void cargarCampos() {
		// One Image is shared by both labels, each with its own ImageView, since a node can have
		// only one parent.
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
		for (EnumTipoDocumentoEmpresa tipo : EnumTipoDocumentoEmpresa.values()) {
			cboTipoDeDoc.getItems().add(tipo);
		}

		for (EnumPaises pais : EnumPaises.values()) {
			cmbPaises.getItems().add(pais);
		}

		Unipersonal unipersonal = PanelesSingleton.getInstance().getDtoUnipersonal();
		
		// With no document type stored yet, the form starts on CI, and the country below starts on
		// UY, which agrees with the CI-only-in-UY rule.
		if(unipersonal.getTipoDeDoc()==null)
			cboTipoDeDoc.setValue(EnumTipoDocumentoEmpresa.CI);
		else {
				cboTipoDeDoc.setValue(unipersonal.getTipoDeDoc());
		}
		
		txtDocumento.setText(unipersonal.getDocumento());
		txtNombre.setText(unipersonal.getNombre());
		if (unipersonal.getPais() == null)
			cmbPaises.setValue(EnumPaises.UY);
		else{
			cmbPaises.setValue(unipersonal.getPais());
		}
		txtEmail.setText(unipersonal.getEmail());
		
	}
	
	
}
