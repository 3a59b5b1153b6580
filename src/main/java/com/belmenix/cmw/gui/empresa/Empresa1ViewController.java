/*
 * Drives the first step of a company registration form in JavaFX. It restores the fields from the
 * company DTO kept in PanelesSingleton and validates what the user typed. On success it writes the
 * values back into that same DTO and swaps the center of the main BorderPane to the second step's
 * panel. That DTO is shared state that later steps read, so values from this view move forward
 * only through cargarEmpresa. Validation failures never leave the view; their message goes to
 * lblMensaje.
 */
package com.belmenix.cmw.gui.empresa;

import com.belmenix.cmw.dto.empresa.Empresa;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.util.Duration;

public class Empresa1ViewController {
	
	static final String TITULO_ALERT = "Deshacer edición";
	static final String MENSAJE_ALERT = "¿Seguro que quiere deshacer la edición actual?";
	static final String ENCABEZADO_ALERT = "Atención";

    @FXML
    private TextField txtNombre;

    @FXML
    private TextField txtDocumento;

    @FXML
    private ChoiceBox<EnumPaises> cmbPaises;

    @FXML
    private TextField txtEmail;

    @FXML
    private TextField txtTelefono;

    @FXML
    private ChoiceBox<EnumTipoDocumentoEmpresa> cboTipoDeDoc;
       
    @FXML
    private Label lblMensaje;
    
    @FXML
    private Label lblNombre;

    @FXML
    private Label lblDocumento;
    
    @FXML
    private CheckBox chkTerminosYCondiciones;


    public void initialize() {
		
		cargarCampos();
		
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtNombre.requestFocus();
			}
		});
    }
    
	@FXML
	void btnCancelarClicked(ActionEvent event) {
		PanelesSingleton p = PanelesSingleton.getInstance();
		// The main pane is found by its fx:id through a lookup on the root, and the cast assumes
		// that node is a BorderPane. Edits on this step are dropped because cargarEmpresa is not
		// called.
		BorderPane pnlPrincipal = (BorderPane) p.getRoot().lookup("#pnlPrincipal");
		pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());
    }  
    
	@FXML
	void btnSiguienteClicked(ActionEvent event) {
		List<TextField> lstTextFieldString = Arrays
                .asList(txtDocumento, txtNombre, txtEmail);
		
		List<TextField> lstTextFieldObligatorios = Arrays
                .asList(txtNombre, txtDocumento, txtTelefono, txtEmail);
		
		List<TextField> lstTextField = Arrays
                .asList(txtNombre, txtDocumento, txtTelefono, txtEmail, txtTelefono);


		// Styling and the message are reset on every click so errors from an earlier attempt do
		// not linger.
		Validador.limpiarFormatoTxt(lstTextField);
		chkTerminosYCondiciones.setStyle(null);
		lblMensaje.setText("");
		// The terms checkbox is checked first, and while it is unselected none of the field
		// validations run.
		if(!chkTerminosYCondiciones.isSelected()) {
			lblMensaje.setText("Debe aceptar los términos y condiciones");
			chkTerminosYCondiciones.setStyle(Validador.COLOR_ERROR);
		}
		else {

			// Checks run in a fixed order and the first ValidadorException stops the rest, so only
			// one message is shown. For example, a country other than UY with type CI and an
			// invalid cédula reports the cédula error, because validarCedula runs before the
			// country check at the end.
			try {		
				Validador.validarCamposObligatorios(lstTextFieldObligatorios);
				
				Validador.validarTxtEmail(txtEmail);
				if (cboTipoDeDoc.getValue().equals(EnumTipoDocumentoEmpresa.CI)) {
					Validador.validarCedula(txtDocumento);
				}
				
				Validador.validarCamposDeTexto(lstTextFieldString);
				
				if (!cmbPaises.getValue().equals(EnumPaises.UY) && cboTipoDeDoc.getValue().equals(EnumTipoDocumentoEmpresa.CI)) {
					throw new ValidadorException("El tipo de documento cédula de identidad no es aplicable al país seleccionado");
				}
				// This is reached only when every check passed. The DTO is filled before the panel
				// switch, and this panel is recorded as the back panel.
				PanelesSingleton p = PanelesSingleton.getInstance();
				cargarEmpresa();
				p.setBackPanel(p.getPnlEmpresa1());
				BorderPane pnlPrincipal = (BorderPane) p.getRoot().lookup("#pnlPrincipal");
				pnlPrincipal.getChildren().clear();
				pnlPrincipal.setCenter(p.getPnlEmpresa2());
	
			} catch (ValidadorException e) {
				lblMensaje.setText(e.getMensaje());
			}
		}
    }

	@FXML
	public void btnTerminosYCondicionesClicked(ActionEvent event) {
		// The content text given to the constructor is replaced with an empty string, so the terms
		// appear only in the header. show() does not wait for the dialog to close.
		Alert alert = new Alert(Alert.AlertType.INFORMATION, "OK");
		alert.setContentText("");
		alert.setHeaderText(Validador.getTerminosYCondiciones());
		alert.setTitle("Términos y condiciones");
		alert.show();
	}
	
	/**
	 * Copies each field of this step into the shared DTO exactly as typed, with no trimming.
	 */
	private void cargarEmpresa() {
		Empresa empresa = PanelesSingleton.getInstance().getDtoEmpresa();
		empresa.setNombre(txtNombre.getText());
		empresa.setPais(cmbPaises.getValue());
		empresa.setEmail(txtEmail.getText());
		empresa.setTipoDeDoc(cboTipoDeDoc.getValue());
		empresa.setDocumento(txtDocumento.getText());
		empresa.setTelefono(txtTelefono.getText());
	}
    
	/**
	 * Fills both choice boxes from every enum constant and restores earlier values from the DTO,
	 * defaulting to CI and UY when none were saved. Both tooltips appear after 100 ms and stay for
	 * 10 seconds.
	 */
	private void cargarCampos() {
		Image questionMarkImage = new Image(getClass().getResource("/com/belmenix/cmw/img/question_mark.png").toExternalForm());

		lblNombre.setGraphic(new ImageView(questionMarkImage));
		Tooltip nombreTooltip = new Tooltip("Nombres y apellidos tal como aparecen en la cédula o pasaporte.");
		nombreTooltip.setShowDelay(new Duration(100));
		nombreTooltip.setShowDuration(new Duration(10000));
		lblNombre.setTooltip(nombreTooltip);

		lblDocumento.setGraphic(new ImageView(questionMarkImage));
		Tooltip documentoTooltip = new Tooltip("Número de cédula o pasaporte, según lo seleccionado en 'Tipo documento'");
		documentoTooltip.setShowDelay(new Duration(100));
		documentoTooltip.setShowDuration(new Duration(10000));
		lblDocumento.setTooltip(documentoTooltip);

		
		for (EnumTipoDocumentoEmpresa tipo : EnumTipoDocumentoEmpresa.values()) {
			cboTipoDeDoc.getItems().add(tipo);
		}
		for (EnumPaises pais : EnumPaises.values()) {
			cmbPaises.getItems().add(pais);
		}
		Empresa empresa = PanelesSingleton.getInstance().getDtoEmpresa();
		if (empresa.getTipoDeDoc()==null) {
			cboTipoDeDoc.setValue(EnumTipoDocumentoEmpresa.CI);
		}
		else {
			cboTipoDeDoc.setValue(empresa.getTipoDeDoc());
		}
		txtDocumento.setText(empresa.getDocumento());
		
		txtNombre.setText(empresa.getNombre());
		
		if (empresa.getPais()==null) {
			cmbPaises.setValue(EnumPaises.UY);
		}
		else {
			cmbPaises.setValue(empresa.getPais());
		}
		txtEmail.setText(empresa.getEmail());
		txtTelefono.setText(empresa.getTelefono());
		
	}
    

}
