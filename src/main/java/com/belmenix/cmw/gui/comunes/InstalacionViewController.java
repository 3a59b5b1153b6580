/*
 * Runs the installation-options screen of the request wizard, using the shared PanelesSingleton
 * for the current screen kind, the person, sole-proprietor or company dto, and the root holding
 * the #pnlPrincipal border pane. initialize sets the validity-year and install-location radios in
 * three passes: fixed defaults, then operating-system rules, then screen-kind rules, so each later
 * pass overrides the earlier ones. On Siguiente the chosen years and install type are written back
 * into the same dto and the border pane's centre is swapped for the next panel. Cancelar swaps in
 * the previous panel and leaves the dto unchanged.
 */
package com.belmenix.cmw.gui.comunes;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.log.enumerados.EnumPantallas;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.util.DetectorOS;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.TextAlignment;

public class InstalacionViewController {
	@FXML private RadioButton rdo2Ano;
	@FXML private RadioButton rdo1Ano;
	@FXML private RadioButton rdoInstalarEnUbicacion;
	@FXML private RadioButton rdoInstalarEnWindows;
	@FXML private RadioButton rdoInstalarEnToken;
	@FXML private CheckBox checkBoxBCU;
	@FXML private Button btnCancelar;
	@FXML private TitledPane tltPanel;
	
	public void initialize() {
		PanelesSingleton instance = PanelesSingleton.getInstance();
		
		// The heading is the description of the screen kind chosen before this panel was loaded.
		tltPanel.setText(instance.getPantalla().getDescripcion());
		tltPanel.textAlignmentProperty().setValue(TextAlignment.CENTER);
		
		//Por defecto en Token.
		rdoInstalarEnToken.setSelected(true);
		rdoInstalarEnWindows.setSelected(true);
		rdoInstalarEnUbicacion.setSelected(false);
		
		btnCancelar.setText("Cancelar");
		checkBoxBCU.setVisible(false);
		checkBoxBCU.setSelected(false);
		
		// Habilitacion de opciones.
		if (DetectorOS.esWindows()) {
			// On Windows the location option is hidden. On other systems the Windows option is
			// hidden and the location option is selected instead.
			rdoInstalarEnWindows.setSelected(false);
			rdoInstalarEnWindows.setVisible(true);
			
			rdoInstalarEnUbicacion.setSelected(false);
			rdoInstalarEnUbicacion.setVisible(false);
		}
		else {
			rdoInstalarEnWindows.setSelected(false);
			rdoInstalarEnWindows.setVisible(false);
			
			rdoInstalarEnUbicacion.setSelected(true);
			rdoInstalarEnUbicacion.setVisible(true);
		}
		
		//Dependiendo que va avenir será la pantalla, oculto y desabilito controles como ser:
		// rdo de cuantos años selecciona, bcu, etc.
		EnumPantallas tipo = instance.getPantalla();
		// It is assigned exactly once on every branch below, so it is effectively final and the
		// runLater callback at the end can read it.
		int cantAnos;
		
		if (tipo.equals(EnumPantallas.PERSONA) || tipo.equals(EnumPantallas.PERSONA_AVANZADA)) {
			Persona persona = instance.getDtoPersona();
			
			//Selecciono el tipo de instalación guardado.
			seleccionarRadio(persona.getTipoInstalacion());
			
			//Cant de años.
			cantAnos = persona.getCantAnos();
			// The saved years come from the dto: 1 selects one year, and any other value,
			// including 0, selects two.
			if (cantAnos == 1){
				rdo1Ano.setSelected(true);
				rdo2Ano.setSelected(false);
			}
			else{
				rdo1Ano.setSelected(false);
				rdo2Ano.setSelected(true);
			}
			
			//BCU y años
			if (tipo.equals(EnumPantallas.PERSONA_AVANZADA)){
				// This overrides the dto value. Advanced person requests get two years with one
				// year disabled, and plain person requests get one year with two years disabled.
				rdo1Ano.setDisable(true);	
				rdo2Ano.setSelected(true);
			}
			else{
				rdo1Ano.setSelected(true);
				rdo2Ano.setDisable(true);
			}
			
			//Avanzadas.
			if (tipo.equals(EnumPantallas.PERSONA_AVANZADA)) {
				// Advanced requests may only use the token, so both file-based locations are
				// disabled.
				rdoInstalarEnUbicacion.setSelected(false);
				rdoInstalarEnUbicacion.setDisable(true);
				
				rdoInstalarEnWindows.setSelected(false);
				rdoInstalarEnWindows.setDisable(true);
				rdoInstalarEnToken.setSelected(true);
			}
			
			//Presencia.
			checkBoxBCU.setVisible(true);
			
			//Texto btn cancelar... que tiene sentido aca.
			btnCancelar.setText("Volver");
		}
		else {
			//Es empresa o unipersonal.
			rdoInstalarEnToken.setDisable(true);
			
			// Every non-person kind other than UNIPERSONAL falls to the company dto.
			if (tipo.equals(EnumPantallas.UNIPERSONAL)) {
            	Unipersonal uni = instance.getDtoUnipersonal();
				cantAnos = uni.getCantAnos();
            	seleccionarRadio(uni.getTipoInstalacion());
			}
			else 
			{
				Empresa empresa = instance.getDtoEmpresa();
            	cantAnos = empresa.getCantAnos();
            	seleccionarRadio(empresa.getTipoInstalacion());
			}
			
			if (cantAnos == 1){
				rdo1Ano.setSelected(true);
				rdo2Ano.setSelected(false);
			}
			else{
				rdo1Ano.setSelected(false);
				rdo2Ano.setSelected(true);
			}
			
		}
		
		// This is deferred so that focus is requested after the scene is shown. It uses the year
		// count read from the dto, not the radio state the screen rules may have changed. For
		// example, a plain person dto holding 2 ends with one year selected but focus on the
		// two-year radio.
		Platform.runLater(new Runnable() {
		    @Override
		    public void run() {
		    	// Coloco el focus en la opción de años seleccionada.
		    	if (cantAnos == 1)
		    		rdo1Ano.requestFocus();
		    	else
		    		rdo2Ano.requestFocus();
		    }
		});
	}
	
	@FXML protected void btnCancelarClicked(ActionEvent event) {
		PanelesSingleton instance = PanelesSingleton.getInstance();

		BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
		
		// Person screens return to the person-type choice, and every other kind returns to the
		// start panel.
		if (instance.getPantalla() == EnumPantallas.PERSONA || instance.getPantalla() == EnumPantallas.PERSONA_AVANZADA) 
			pnlPrincipal.setCenter(instance.getPnlSeleccionTipoPersona());
		else 
			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());
	}
	
	@FXML protected void btnSiguienteClicked(ActionEvent event) {
		PanelesSingleton instance = PanelesSingleton.getInstance();
		BorderPane pnlPrincipal = (BorderPane) instance.getRoot().lookup("#pnlPrincipal");
		
		// Each case starts from one year and raises it to two only when the two-year radio is
		// selected, so the dto always stores 1 or 2. Any other screen kind leaves both the dto and
		// the panel unchanged.
		switch(instance.getPantalla()) {
        	case PERSONA:
        		// Recupero el dto.
            	Persona persona = instance.getDtoPersona();
            	persona.setCantAnos(1);
            	if (rdo2Ano.isSelected())
            		persona.setCantAnos(2);
            	persona.setTipoInstalacion(traerTipoRadio());
            	
            	// This marks the request as a plain one, and the PERSONA_AVANZADA case sets the
            	// same flag to true.
            	persona.setAvanzada(false);
            	
                pnlPrincipal.setCenter(instance.getPnlPersona());
                
                // The BCU checkbox is shown only on person screens, so only the person cases store
                // it.
                persona.setBCU(checkBoxBCU.isSelected());
        		break;
        		
        	case PERSONA_AVANZADA:
        		// Recupero el dto.
            	persona = instance.getDtoPersona();
            	persona.setCantAnos(1);
            	if (rdo2Ano.isSelected())
            		persona.setCantAnos(2);
            	persona.setTipoInstalacion(traerTipoRadio());
            	persona.setAvanzada(true);
            	
                pnlPrincipal.setCenter(instance.getPnlPersona());
                
                persona.setBCU(checkBoxBCU.isSelected());
        		break; 	
            		
        	case UNIPERSONAL:
        		// Recupero el dto.
            	Unipersonal uni = instance.getDtoUnipersonal();
            	uni.setCantAnos(1);
            	if (rdo2Ano.isSelected())
            		uni.setCantAnos(2);
            	uni.setTipoInstalacion(traerTipoRadio());
            	
                pnlPrincipal.setCenter(instance.getPnlUnipersonal1());
        		break; 
        		
        	case EMPRESA:
        		// Recupero el dto.
            	Empresa empresa = instance.getDtoEmpresa();
            	empresa.setCantAnos(1);
            	if (rdo2Ano.isSelected())
            		empresa.setCantAnos(2);
            	empresa.setTipoInstalacion(traerTipoRadio());
            	
                pnlPrincipal.setCenter(instance.getPnlEmpresa1());
        		break;	
        	default:
        		break;
		}
	}
	
	/**
	 * This only selects and never clears the other radios, so earlier selections from initialize
	 * are kept. A null tipo throws NullPointerException at the first equals.
	 */
	private void seleccionarRadio(EnumTipoInstalacion tipo){
		if (tipo.equals(EnumTipoInstalacion.LOCAL))
			rdoInstalarEnUbicacion.setSelected(true);
		
		if (tipo.equals(EnumTipoInstalacion.TOKEN))
			rdoInstalarEnToken.setSelected(true);
		
		if (tipo.equals(EnumTipoInstalacion.WINDOWS))
			rdoInstalarEnWindows.setSelected(true);
	}
	
	/**
	 * The radios are checked in a fixed order, token then Windows then location. If none is
	 * selected the method returns null, and the caller stores that null in the dto.
	 */
	private EnumTipoInstalacion traerTipoRadio() {
		if (rdoInstalarEnToken.isSelected())
			return EnumTipoInstalacion.TOKEN;
		else if (rdoInstalarEnWindows.isSelected())
			return EnumTipoInstalacion.WINDOWS;
		else if (rdoInstalarEnUbicacion.isSelected())
			return EnumTipoInstalacion.LOCAL;
		
		return null;
	}
}
