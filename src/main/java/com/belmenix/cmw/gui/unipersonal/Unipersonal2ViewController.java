/*
 * JavaFX controller for a six-field form bound to the shared Unipersonal object held by
 * PanelesSingleton. On load it copies that object's values into the text fields. "Siguiente"
 * validates the fields and writes them back into the object, then wraps it in a
 * SolicitudUnipersonal that is saved and stored in the singleton, and swaps the main BorderPane's
 * center to the code panel. "Cancelar" swaps the center back to the first unipersonal panel.
 */
package com.belmenix.cmw.gui.unipersonal;

import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.ManejadorSolicitud;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;
import com.belmenix.cmw.util.Validador;
import com.belmenix.cmw.util.ValidadorException;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

public class Unipersonal2ViewController {
	
	static final String TITULO_ALERT = "Deshacer edición";
	static final String MENSAJE_ALERT = "¿Seguro que quiere deshacer la edición actual?";
	static final String ENCABEZADO_ALERT = "Atención";
	@FXML
	private TextField txtRazon;
	@FXML
	private TextField txtRUC;
	@FXML
	private TextField txtDireccion;
	@FXML
	private TextField txtCiudad;
	@FXML
	private TextField txtDepartamento;
	@FXML
	private TextField txtTelefono;
	@FXML
	private Label lblMensaje;

    /**
     * Refilling from the shared object lets the form show earlier input when the user comes back
     * to this panel. The focus request is queued with Platform.runLater so it runs after loading
     * has finished.
     */
    public void initialize() {
    	cargarCampos();
		txtRazon.setText(PanelesSingleton.getInstance().getDtoUnipersonal().getRazon());
		txtRUC.setText(PanelesSingleton.getInstance().getDtoUnipersonal().getRuc());
		txtDireccion.setText(PanelesSingleton.getInstance().getDtoUnipersonal().getDireccion());
		txtCiudad.setText(PanelesSingleton.getInstance().getDtoUnipersonal().getCiudad());
		txtDepartamento.setText(PanelesSingleton.getInstance().getDtoUnipersonal().getDepartamento());
		txtTelefono.setText(PanelesSingleton.getInstance().getDtoUnipersonal().getTelefono());
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				txtRazon.requestFocus();
			}
		});
    }

    @FXML
    void btnCancelarClicked(ActionEvent event) {
    	// The lookup matches the node by its fx:id on the root. A null result or a non-BorderPane
    	// node would fail here.
    	BorderPane pnlPrincipal = (BorderPane) PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");
		pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlUnipersonal1());
    }
    
    @FXML
    void btnSiguienteClicked(ActionEvent event) {
    	// All six fields are mandatory, and RUC is the only numeric one. The fourth list is only
    	// used to reset formatting on every field before the checks run.
    	List<TextField> lstTextFieldString = Arrays.asList(txtRazon, txtDireccion, txtCiudad, txtDepartamento, txtTelefono);
    	List<TextField> lstTextFieldNumber = Arrays.asList(txtRUC);
    	List<TextField> lstTextFieldObligatorios = Arrays.asList(txtRUC, txtRazon, txtDireccion, txtCiudad, txtDepartamento, txtTelefono);
    	List<TextField> lstTextField = Arrays.asList(txtRUC, txtRazon, txtDireccion, txtCiudad, txtDepartamento, txtTelefono);
    	Validador.limpiarFormatoTxt(lstTextField);
		try {
			// The checks run in order and the first failure throws ValidadorException. Its message
			// goes to lblMensaje, and the shared object stays unchanged.
			Validador.validarCamposObligatorios(lstTextFieldObligatorios);
			Validador.validarCamposDeTexto(lstTextFieldString);
			Validador.validarCamposNumericos(lstTextFieldNumber);
			Validador.validarRUT(txtRUC);
	    	try {
				// This must run before the request is built, because the request reads the object
				// from the singleton. Because of this, a later exception still leaves the object
				// holding the new text.
				cargarUnipersonal();
				PanelesSingleton instance = PanelesSingleton.getInstance();
		    	SolicitudUnipersonal solicitudUnipersonal = new SolicitudUnipersonal();
		    	solicitudUnipersonal.setUnipersonal(instance.getDtoUnipersonal());
		    	solicitudUnipersonal.validarMail();
		        ManejadorSolicitud.guardarSolicitud(solicitudUnipersonal);
		        instance.setSolicitud(solicitudUnipersonal);
		        // Recording this panel as the back panel lets the next screen return here.
		        instance.setBackPanel(instance.getPnlUnipersonal2());
		        BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
		        pnlPrincipal.getChildren().clear();
				pnlPrincipal.setCenter(instance.getPnlCodigo());
	    	} catch (Exception ex) {
	    		Alerta.alerta(ex, "No se pudo realizar la solicitud.");
	    	}
		} catch (ValidadorException e) {
			lblMensaje.setText(e.getMensaje());
		}
	}
    
	/**
	 * Mutates the shared object in place rather than creating a new one.
	 */
	private void cargarUnipersonal() {
		Unipersonal unipersonal = PanelesSingleton.getInstance().getDtoUnipersonal();
		unipersonal.setRazon(txtRazon.getText());
		unipersonal.setRuc(txtRUC.getText());
		unipersonal.setDireccion(txtDireccion.getText());
		unipersonal.setCiudad(txtCiudad.getText());
		unipersonal.setDepartamento(txtDepartamento.getText());
		unipersonal.setTelefono(txtTelefono.getText());
	}

    /**
     * The inverse of cargarUnipersonal: it copies the shared object's six values into the matching
     * fields.
     */
    private void cargarCampos() {
		Unipersonal unipersonal = PanelesSingleton.getInstance().getDtoUnipersonal();
		txtRazon.setText(unipersonal.getRazon());
		txtRUC.setText(unipersonal.getRuc());
		txtDireccion.setText(unipersonal.getDireccion());
		txtCiudad.setText(unipersonal.getCiudad());
		txtDepartamento.setText(unipersonal.getDepartamento());
		txtTelefono.setText(unipersonal.getTelefono());
    }
}
