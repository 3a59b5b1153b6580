/*
 * JavaFX controller for a screen that offers two radio-button choices. Cancelling puts the start
 * panel back in the main layout's center. Moving on stores the chosen screen kind in the shared
 * panel singleton and then shows the installation panel. When the screen is set up, the first
 * radio button gets keyboard focus.
 */
package com.belmenix.cmw.gui.persona;

import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.log.enumerados.EnumPantallas;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.TextAlignment;

public class PersonaSeleccionTipoFirmaViewController {
    
    @FXML
    private TitledPane tltPanel;

    @FXML
    private RadioButton radioButtonPersona;

    @FXML
    private RadioButton radioButtonPersonaAvanzada;

    public void initialize() {
        tltPanel
                .textAlignmentProperty()
                .setValue(TextAlignment.CENTER);
        // The focus request is deferred until after initialization finishes, when the node is part
        // of a displayed scene.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                radioButtonPersona.requestFocus();
            }
        });
    }

    @FXML
    protected void btnCancelarClicked(ActionEvent event) {
        PanelesSingleton panelSingleton = PanelesSingleton.getInstance();
        // The main layout is found by its id in the shared root, so both handlers change the same
        // center region.
        BorderPane pnlPrincipal = (BorderPane) panelSingleton
                .getRoot().lookup("#pnlPrincipal");
        pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());
    }

    @FXML
    protected void btnSiguienteClicked(ActionEvent event) {
        PanelesSingleton panelSingleton = PanelesSingleton.getInstance();
        BorderPane pnlPrincipal = (BorderPane) panelSingleton
                .getRoot().lookup("#pnlPrincipal");

        // If radioButtonPersona is not selected, the advanced kind is chosen, including when
        // neither button is selected.
        if (radioButtonPersona.isSelected()) {
            panelSingleton.setPantalla(EnumPantallas.PERSONA);
        } else {
            panelSingleton.setPantalla(EnumPantallas.PERSONA_AVANZADA);
        }
        // The screen kind is saved in the singleton before the installation panel replaces the
        // center.
        pnlPrincipal.setCenter(panelSingleton.getPnlInstalacion());
    }
}
