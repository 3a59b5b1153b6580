/*
 * Shows warning dialogs: a JavaFX alert with the message as header and, when a detail is given,
 * that text inside a collapsible "Detalle técnico" pane; an exception variant that uses the
 * exception message as detail; and a Swing message box.
 */
package com.belmenix.cmw.gui.comunes;

import javafx.scene.control.Accordion;
import javafx.scene.control.Alert;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import javax.swing.JOptionPane;

public class Alerta {

	public static void alerta(String mensaje, String detalle) {

		final Alert alert = new Alert(Alert.AlertType.WARNING, "ATENCIÓN");

		alert.setContentText("");
		alert.setHeaderText(mensaje);
		alert.setTitle("ATENCIÓN");
		if (detalle != null) {

			final Accordion root = new Accordion();
			final TitledPane firstTitledPane = new TitledPane();
			firstTitledPane.setText("Detalle técnico");
			final VBox content1 = new VBox();
			content1.getChildren().add(new Text(detalle));
			firstTitledPane.setContent(content1);

			root.getPanes().add(firstTitledPane);
			alert.getDialogPane().setContent(root);

		}
		// show() returns without waiting, so callers carry on while the dialog is open.
		alert.show();

	}

	public static void alerta(Exception e, String mensaje) {

		// If the exception has no message, the detail is null and the dialog shows no detail pane.
		alerta(mensaje, e.getMessage());

	}

	public static void alertaSwing(String mensaje) {

		JOptionPane.showMessageDialog(null, mensaje, "ATENCIÓN", JOptionPane.WARNING_MESSAGE);

	}
}
