/*
 * Drives the JavaFX screens held by PanelesSingleton: each test fills a Persona, Unipersonal or
 * Empresa, switches the current screen and searches the resulting node tree for the texts the
 * controllers should show. All UI work runs on the FX application thread through enFX, and the
 * helpers attach a screen to a scene, search its labels and fields, and press its Siguiente
 * button.
 */
package com.belmenix.cmw.gui.tests;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.gui.PanelesSingleton;
import com.belmenix.cmw.log.enumerados.EnumPantallas;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.tests.Datos;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cada pantalla se carga por PanelesSingleton con su controlador (que la llena con los datos de la
 * solicitud en curso), y el Siguiente de un formulario muestra el mensaje del Validador.
 */
class VistasTest {

	@BeforeAll
	static void iniciar() throws Exception {
		// user.home is pointed at a new temporary directory holding the subfolder the application
		// expects, so anything resolved against the home lands there; this must happen before the
		// toolkit starts and before any screen loads.
		Path home = Files.createTempDirectory("vistas");
		Files.createDirectories(home.resolve("Correo Uruguayo Firma Digital"));
		System.setProperty("user.home", home.toString());
		// Platform.startup may run only once per JVM, hence @BeforeAll; a second call throws
		// IllegalStateException.
		Platform.startup(() -> {});
	}

	private static <T> T enFX(Callable<T> tarea) throws Exception {
		FutureTask<T> futuro = new FutureTask<>(tarea);
		Platform.runLater(futuro);
		// Blocks the test thread until the task finishes on the FX thread; an exception inside it
		// surfaces as ExecutionException, and after 30 seconds get throws TimeoutException.
		return futuro.get(30, TimeUnit.SECONDS);
	}

	/** La pantalla en una escena, con su contenido armado. */
	private static <P extends Parent> P enEscena(P pantalla) {
		// The scene object is discarded; giving the node a scene lets applyCss build control
		// skins, so lookups can reach nodes inside controls.
		new Scene(pantalla);
		pantalla.applyCss();
		return pantalla;
	}

	/** Si algún texto o campo de la pantalla muestra ese texto. */
	private static boolean muestra(Parent pantalla, String texto) {
		for (Node nodo : enEscena(pantalla).lookupAll("*")) {
			// Only an exact match of the whole text counts, so a label that merely contains the
			// text does not.
			if (nodo instanceof Labeled && texto.equals(((Labeled) nodo).getText()))
				return true;
			if (nodo instanceof TextInputControl && texto.equals(((TextInputControl) nodo).getText()))
				return true;
		}
		return false;
	}

	/** Pulsa el botón Siguiente de la pantalla. */
	private static void siguiente(Parent pantalla) {
		// Throws NoSuchElementException, failing the test, when the screen has no button labelled
		// Siguiente.
		pantalla.lookupAll(".button").stream().map(Button.class::cast)
				.filter(b -> "Siguiente".equals(b.getText())).findFirst().get().fire();
	}

	@Test
	void cadaPantallaConSuControlador() throws Exception {
		enFX(() -> {
			PanelesSingleton paneles = PanelesSingleton.getInstance();
			Node inicio = ((BorderPane) enEscena(paneles.getRoot()).lookup("#pnlPrincipal")).getCenter();
			Assertions.assertEquals("inicio", inicio.getId());
			Assertions.assertTrue(((Label) inicio.lookup("#lblBienvenida")).getText().startsWith("Bienvenido"));
			Assertions.assertEquals("tipofirma", paneles.getPnlSeleccionTipoPersona().getId());

			Persona persona = new Persona();
			persona.setNombre("Ana María Pérez");
			paneles.setDtoPersona(persona);
			paneles.setPantalla(EnumPantallas.PERSONA);
			TitledPane instalacion = paneles.getPnlInstalacion();
			Assertions.assertEquals("instalacion", instalacion.getId());
			Assertions.assertEquals(EnumPantallas.PERSONA.getDescripcion(), instalacion.getText());
			Assertions.assertTrue(muestra(paneles.getPnlPersona(), "Ana María Pérez"));
			// Avanzada: dos años y el token son lo único que queda, y Siguiente sin tocarlos los elige.
			paneles.setPantalla(EnumPantallas.PERSONA_AVANZADA);
			siguiente(enEscena(paneles.getPnlInstalacion()));
			Assertions.assertEquals(EnumTipoInstalacion.TOKEN, persona.getTipoInstalacion());
			Assertions.assertEquals(2, persona.getCantAnos());

			Unipersonal unipersonal = new Unipersonal();
			unipersonal.setNombre("Juan Rodríguez");
			unipersonal.setRuc("210577030019");
			paneles.setDtoUnipersonal(unipersonal);
			paneles.setPantalla(EnumPantallas.UNIPERSONAL);
			Assertions.assertEquals(EnumPantallas.UNIPERSONAL.getDescripcion(), paneles.getPnlInstalacion().getText());
			Assertions.assertTrue(muestra(paneles.getPnlUnipersonal1(), "Juan Rodríguez"));
			Assertions.assertTrue(muestra(paneles.getPnlUnipersonal2(), "210577030019"));

			Empresa empresa = new Empresa();
			empresa.setNombre("Laura Gómez");
			empresa.setNombreEmpresa("Gómez y Asociados S.A.");
			paneles.setDtoEmpresa(empresa);
			paneles.setPantalla(EnumPantallas.EMPRESA);
			Assertions.assertEquals(EnumPantallas.EMPRESA.getDescripcion(), paneles.getPnlInstalacion().getText());
			Assertions.assertTrue(muestra(paneles.getPnlEmpresa1(), "Laura Gómez"));
			Assertions.assertTrue(muestra(paneles.getPnlEmpresa2(), "Gómez y Asociados S.A."));

			// Datos.persona() supplies a complete request whose e-mail the code screen must echo
			// after "Mail enviado a:".
			paneles.setSolicitud(Datos.persona());
			Assertions.assertTrue(muestra(paneles.getPnlCodigo(), "Mail enviado a: ana.perez@ejemplo.test"));
			return null;
		});
	}

	@Test
	void siguienteConUnCampoVacio() throws Exception {
		String mensaje = enFX(() -> {
			PanelesSingleton paneles = PanelesSingleton.getInstance();
			Unipersonal unipersonal = new Unipersonal();
			unipersonal.setNombre("Juan Rodríguez");
			// Name and document are filled but the e-mail stays null, so validation is expected to
			// stop at the e-mail field.
			unipersonal.setDocumento("39994628");
			paneles.setDtoUnipersonal(unipersonal);
			TitledPane formulario = enEscena(paneles.getPnlUnipersonal1());
			((CheckBox) formulario.lookup(".check-box")).setSelected(true);
			siguiente(formulario);
			return ((Label) formulario.lookup("#lblMensaje")).getText();
		});
		// The label was read on the FX thread inside enFX; only the returned string is compared
		// here on the test thread.
		Assertions.assertEquals("El campo 'E-mail' es obligatorio", mensaje);
	}
}
