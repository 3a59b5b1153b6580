/*
 * Drives the second step of the company registration. It restores the registry fields from the
 * company DTO held in PanelesSingleton and validates them. On success it stores them in that DTO,
 * builds a SolicitudEmpresa from it, saves it through ManejadorSolicitud and moves the main
 * BorderPane to the code panel. The DTO already carries the first step's data, so the request
 * combines both steps. Validation errors show in lblMensaje, failures while building or saving the
 * request are reported with Alerta, and in both cases the view stays put.
 */
package com.belmenix.cmw.gui.empresa;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.ManejadorSolicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.enumerados.EnumTipoRegistro;
import com.belmenix.cmw.util.Validador;
import com.belmenix.cmw.util.ValidadorException;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;

public class Empresa2ViewController {
	
	static final String TITULO_ALERT = "Deshacer edición";
	static final String MENSAJE_ALERT = "¿Seguro que quiere deshacer la edición actual?";
	static final String ENCABEZADO_ALERT = "Atención";
	
    @FXML
    private Label mensaje;

    @FXML
    private Button btnCancelar;

    @FXML
    private Button btnSiguiente;

    @FXML
    private TextField txtNombre;

    @FXML
    private TextField txtFantasia;

    @FXML
    private TextField txtNumeroRegistro;

    @FXML
    private TextField txtCiudad;

    @FXML
    private TextField txtDireccion;

    @FXML
    private TextField txtDepartamento;

    @FXML
    private ChoiceBox<EnumTipoRegistro> cboTipoRegistro;
    
    @FXML
    private Label lblMensaje;

    
    /**
     * cargarCampos runs after FXML injection. The focus request on txtNombre is deferred with
     * Platform.runLater until after initialize returns.
     */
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
		// Goes back to the first step without calling cargarEmpresa, so edits made on this step
		// are not kept in the DTO.
		BorderPane pnlPrincipal = (BorderPane) PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");
		pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlEmpresa1());
    }

	@FXML
	void btnSiguienteClicked(ActionEvent event) {
		
		List<TextField> lstTextFieldString = Arrays
                .asList(txtNombre, txtFantasia, txtDireccion, txtCiudad, txtDepartamento);
		
		List<TextField> lstTextFieldNumber = Arrays
                .asList(txtNumeroRegistro);
		
		List<TextField> lstTextFieldObligatorios = Arrays
                .asList(txtNombre, txtFantasia, txtNumeroRegistro, txtDireccion, txtCiudad, txtDepartamento);
		
		List<TextField> lstTextField = Arrays
                .asList(txtNumeroRegistro, txtNombre, txtFantasia, txtDireccion, txtCiudad, txtDepartamento);
		
		// Reset before validating so earlier error styling and messages are cleared.
		Validador.limpiarFormatoTxt(lstTextField);
		lblMensaje.setText("");
		
		try {
			// Required fields are checked first, then text and numeric format, then the RUT check.
			// The first ValidadorException ends the method, with its message shown in lblMensaje.
			Validador.validarCamposObligatorios(lstTextFieldObligatorios);
			
			Validador.validarCamposDeTexto(lstTextFieldString);
			
			Validador.validarCamposNumericos(lstTextFieldNumber);
			
			// Si tipo registro es RUT --> Siempre debe ser RUT!
			
			if (cboTipoRegistro.getValue() == EnumTipoRegistro.RUT) {
				// validarRUT runs only for type RUT. Other registry types only need to pass the
				// numeric check.
				Validador.validarRUT(txtNumeroRegistro);
			}

			// Nested so that any Exception from building, checking or saving the request goes to
			// Alerta rather than lblMensaje. cargarEmpresa runs first, so the DTO keeps this
			// step's values even if saving then fails.
			try {

				cargarEmpresa();
				
				PanelesSingleton p = PanelesSingleton.getInstance();

				SolicitudEmpresa solicitudEmpresa = new SolicitudEmpresa();
				solicitudEmpresa.setEmpresa(p.getDtoEmpresa());
				
				solicitudEmpresa.validarMail();
				ManejadorSolicitud.guardarSolicitud(solicitudEmpresa);
				
				// The saved request and this panel are kept in the singleton. The main pane's
				// children are cleared before the code panel becomes its center.
				p.setSolicitud(solicitudEmpresa);

				p.setBackPanel(p.getPnlEmpresa2());
				BorderPane pnlPrincipal = (BorderPane) p.getRoot().lookup("#pnlPrincipal");
				pnlPrincipal.getChildren().clear();
				pnlPrincipal.setCenter(p.getPnlCodigo());

			} catch (Exception ex) {
				Alerta.alerta(ex, "No se pudo realizar la solicitud.");
			}
		} catch (ValidadorException e) {
			lblMensaje.setText(e.getMensaje());
		}
    }
	
	private void cargarEmpresa() {
		Empresa empresa = PanelesSingleton.getInstance().getDtoEmpresa();
		empresa.setNombreEmpresa(txtNombre.getText());
		empresa.setFantasia(txtFantasia.getText());
		empresa.setDireccion(txtDireccion.getText());
		empresa.setCiudad(txtCiudad.getText());
		empresa.setDepartamento(txtDepartamento.getText());
		empresa.setNumeroRegistro(txtNumeroRegistro.getText());
		empresa.setTipoRegistro(cboTipoRegistro.getValue());
	}
    
	/**
	 * Fills the registry type box from every enum constant and restores the DTO's values,
	 * selecting RUT when no type was stored.
	 */
	private void cargarCampos() {

		Empresa empresa = PanelesSingleton.getInstance().getDtoEmpresa();
		for (EnumTipoRegistro tipo : EnumTipoRegistro.values()) {
			cboTipoRegistro.getItems().add(tipo);
		}
		txtNombre.setText(empresa.getNombreEmpresa());
		txtFantasia.setText(empresa.getFantasia());
		txtDireccion.setText(empresa.getDireccion());
		txtCiudad.setText(empresa.getCiudad());
		txtDepartamento.setText(empresa.getDepartamento());
		txtNumeroRegistro.setText(empresa.getNumeroRegistro());
		if (empresa.getTipoRegistro()==null) {
			cboTipoRegistro.setValue(EnumTipoRegistro.RUT);
		}
		else {
			cboTipoRegistro.setValue(empresa.getTipoRegistro());
		}

	}

}
