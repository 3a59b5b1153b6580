/*
 * Runs the main window: initialize gives five buttons a white hover glow and loads a start view
 * from an FXML resource into the center of pnlPrincipal. The four navigation handlers share one
 * guard: if the pane has no children, or its first child's id matches one of three screen ids,
 * they switch at once; otherwise the user must confirm a dialog first. A switch records the screen
 * kind and resets the shared DTOs in PanelesSingleton before placing the next panel in the center.
 * The last handler opens a fixed web page in the system browser.
 */
package com.belmenix.cmw.gui;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.enumerados.EnumPantallas;
import com.belmenix.cmw.util.DetectorOS;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;

public class PrincipalViewController {

	/**
	 * The navigation dialogs pass TITULO_ALERT to the Alert constructor as content text, but
	 * setContentText("") then replaces it, so the dialog shows MENSAJE_ALERT as its header and
	 * ENCABEZADO_ALERT as its window title.
	 */
	final static String TITULO_ALERT = "Deshacer edición";
	final static String MENSAJE_ALERT = "¿Seguro que quiere deshacer la edición actual?";
	final static String ENCABEZADO_ALERT = "Atención";

	@FXML
	protected Button btnPersona;

	@FXML
	protected Button btnUnipersonal;

	@FXML
	protected Button btnEmpresa;

	@FXML
	protected Button btnLogoCorreo;

	@FXML
	protected Button btnHome;

	/**
	 * Its center is the slot each handler replaces, and its first child is what the guards inspect
	 * to decide whether to ask before leaving.
	 */
	@FXML
	public BorderPane pnlPrincipal;

	public void initialize() {

		// A single effect instance is shared by all five buttons; zero offsets with radius 15 give
		// an even glow, and setting the effect to null on exit removes it.
		final DropShadow shadow = new DropShadow();
		shadow.setRadius(15d);
		shadow.setOffsetX(0d);
		shadow.setOffsetY(0d);
		shadow.setColor(Color.WHITE);

		btnHome.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnHome.setEffect(shadow);
			}
		});

		btnHome.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnHome.setEffect(null);
			}
		});

		btnPersona.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnPersona.setEffect(shadow);
			}
		});

		btnPersona.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnPersona.setEffect(null);
			}
		});

		btnEmpresa.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnEmpresa.setEffect(shadow);
			}
		});

		btnEmpresa.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnEmpresa.setEffect(null);
			}
		});

		btnUnipersonal.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnUnipersonal.setEffect(shadow);
			}
		});

		btnUnipersonal.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnUnipersonal.setEffect(null);
			}
		});

		btnLogoCorreo.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnLogoCorreo.setEffect(shadow);
			}
		});

		btnLogoCorreo.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent e) {
				btnLogoCorreo.setEffect(null);
			}
		});

		try {

			// The path is resolved through the class loader, so it is relative to the classpath
			// root with no leading slash. On IOException the trace is printed and the center stays
			// unset.
			pnlPrincipal.setCenter(FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/InicioView.fxml")));

		} catch (final IOException e) {
			e.printStackTrace();
		}
	
	}

	@FXML
	protected void btnHomeClicked(ActionEvent event) {

		// Example: a first child with id "Inicio" passes because the match ignores case, while a
		// child with a null id goes to the dialog; the null check must come first, or the lambda
		// would call equalsIgnoreCase on null.
		if ((pnlPrincipal.getChildren().isEmpty())
				|| (pnlPrincipal.getChildren().get(0).getId() != null && Stream.of("instalacion", "inicio", "tipofirma")
						.anyMatch(str -> pnlPrincipal.getChildren().get(0).getId().equalsIgnoreCase(str)))) {

			// On this path no DTO is touched; only the confirmed path below replaces the persona
			// DTO.
			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());

		} else {

			// showAndWait blocks until the dialog closes; the result is empty if it is closed
			// without a button, and anything but OK leaves the current screen and data as they
			// are.
			final Alert alert = new Alert(Alert.AlertType.CONFIRMATION, TITULO_ALERT);

			alert.setContentText("");
			alert.setHeaderText(MENSAJE_ALERT);
			alert.setTitle(ENCABEZADO_ALERT);

			final Optional<ButtonType> result = alert.showAndWait();

			if (result.isPresent() && result.get() == ButtonType.OK) {

				PanelesSingleton.getInstance().setDtoPersona(new Persona());
				pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());

			}
		}

	}

	@FXML
	protected void btnPersonaClicked(ActionEvent event) {

		if ((pnlPrincipal.getChildren().isEmpty())
				|| (pnlPrincipal.getChildren().get(0).getId() != null && Stream.of("instalacion", "inicio", "tipofirma")
						.anyMatch(str -> pnlPrincipal.getChildren().get(0).getId().equalsIgnoreCase(str)))) {

			// Order matters: the screen kind is set, all three DTOs are cleared, and only then is
			// a fresh Persona stored, so it is the only non-null DTO when the type-selection panel
			// is shown.
			PanelesSingleton.getInstance().setPantalla(EnumPantallas.PERSONA);
			limpiarDtos();
			PanelesSingleton.getInstance().setDtoPersona(new Persona());
			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlSeleccionTipoPersona());

		} else {

			final Alert alert = new Alert(Alert.AlertType.CONFIRMATION, TITULO_ALERT);

			alert.setContentText("");
			alert.setHeaderText(MENSAJE_ALERT);
			alert.setTitle(ENCABEZADO_ALERT);

			final Optional<ButtonType> result = alert.showAndWait();

			if (result.isPresent() && result.get() == ButtonType.OK) {

				PanelesSingleton.getInstance().setPantalla(EnumPantallas.PERSONA);
				limpiarDtos();
				PanelesSingleton.getInstance().setDtoPersona(new Persona());
				pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlSeleccionTipoPersona());

			}
		}

	}

	@FXML
	protected void btnUnipersonalClicked(ActionEvent event) {

		if ((pnlPrincipal.getChildren().isEmpty())
				|| (pnlPrincipal.getChildren().get(0).getId() != null && Stream.of("instalacion", "inicio", "tipofirma")
						.anyMatch(str -> pnlPrincipal.getChildren().get(0).getId().equalsIgnoreCase(str)))) {

			// Unipersonal and Empresa both land on the installation panel; what tells them apart
			// is the screen kind set here and which DTO is left non-null.
			PanelesSingleton.getInstance().setPantalla(EnumPantallas.UNIPERSONAL);
			limpiarDtos();
			PanelesSingleton.getInstance().setDtoUnipersonal(new Unipersonal());
			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());

		} else {

			final Alert alert = new Alert(Alert.AlertType.CONFIRMATION, TITULO_ALERT);

			alert.setContentText("");
			alert.setHeaderText(MENSAJE_ALERT);
			alert.setTitle(ENCABEZADO_ALERT);

			final Optional<ButtonType> result = alert.showAndWait();

			if (result.isPresent() && result.get() == ButtonType.OK) {

				PanelesSingleton.getInstance().setPantalla(EnumPantallas.UNIPERSONAL);
				limpiarDtos();
				PanelesSingleton.getInstance().setDtoUnipersonal(new Unipersonal());
				pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());

			}
		}

	}

	@FXML
	protected void btnEmpresaClicked(ActionEvent event) {

		if ((pnlPrincipal.getChildren().isEmpty())
				|| (pnlPrincipal.getChildren().get(0).getId() != null && Stream.of("instalacion", "inicio", "tipofirma")
						.anyMatch(str -> pnlPrincipal.getChildren().get(0).getId().equalsIgnoreCase(str)))) {

			PanelesSingleton.getInstance().setPantalla(EnumPantallas.EMPRESA);
			limpiarDtos();
			PanelesSingleton.getInstance().setDtoEmpresa(new Empresa());
			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());

		} else {

			final Alert alert = new Alert(Alert.AlertType.CONFIRMATION, TITULO_ALERT);

			alert.setContentText("");
			alert.setHeaderText(MENSAJE_ALERT);
			alert.setTitle(ENCABEZADO_ALERT);

			final Optional<ButtonType> result = alert.showAndWait();

			if (result.isPresent() && result.get() == ButtonType.OK) {

				PanelesSingleton.getInstance().setPantalla(EnumPantallas.EMPRESA);
				limpiarDtos();
				PanelesSingleton.getInstance().setDtoEmpresa(new Empresa());
				pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInstalacion());

			}
		}

	}

	@FXML
	protected void btnLogoCorreoClicked(ActionEvent event) {
		try {

			final String url = "https://www.postal-service.example/sel/index.asp";

			// On Linux the Desktop API is bypassed: "which xdg-open" is run, and reading one byte
			// of its output tells whether it printed a path; -1 means empty output, so the warning
			// is shown instead. The launched process is not waited on.
			if (DetectorOS.esLinux()) {
				if ((Runtime.getRuntime().exec(new String[] { "which", "xdg-open" })).getInputStream().read() != -1) {
					Runtime.getRuntime().exec(new String[] { "xdg-open", url });
				} else {
					Alerta.alerta("El sistema no puede abrir el navegador", null);
				}
			} else if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				Alerta.alerta("El sistema no puede abrir el navegador", null);
			}
		} catch (IOException | URISyntaxException e) {
			Alerta.alerta(e, "El sistema no puede abrir el navegador");
		}
	}

	/**
	 * Nulls all three shared DTOs; callers must store the new DTO after this call, or it would be
	 * cleared as well.
	 */
	private void limpiarDtos() {
		PanelesSingleton.getInstance().setDtoPersona(null);
		PanelesSingleton.getInstance().setDtoUnipersonal(null);
		PanelesSingleton.getInstance().setDtoEmpresa(null);
	}

}
