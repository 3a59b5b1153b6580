/*
 * Tests the updater end to end against files in stubs/descargas: one test checks that the served
 * cmw.jar is copied byte for byte into the working directory, and the other builds a small jar
 * whose main class writes a marker file, runs Main and waits for the marker. Both tests remove the
 * downloaded copy and restore the served file afterward, so neither run leaves state behind for
 * the other.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * El actualizador descarga el cmw.jar que sirve el servidor de descargas en la carpeta de trabajo,
 * y lo arranca con los módulos de JavaFX de la configuración cmw.javafx.
 */
class UpdaterTest {

	@Test
	void descargaElPrograma() throws Exception {
		Path servido = Paths.get("stubs/descargas/cmw.jar");
		Path descargado = Paths.get("cmw.jar");
		// Remembers whether the served file existed, so the finally block deletes only a file this
		// test created.
		boolean habia = Files.exists(servido);
		if (!habia)
			Files.write(servido, "cmw.jar de prueba".getBytes(StandardCharsets.UTF_8));
		try {
			Actualizacion.actualizarEjecutable();
			Assertions.assertArrayEquals(Files.readAllBytes(servido), Files.readAllBytes(descargado));
		} finally {
			Files.deleteIfExists(descargado);
			if (!habia)
				Files.delete(servido);
		}
	}

	/** El programa servido en la prueba del arranque: deja constancia de que arrancó. */
	public static class Arrancado {
		public static void main(String[] args) throws Exception {
			Files.write(Paths.get("target/arrancado"), "arrancado".getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	void arrancaElProgramaConJavaFX() throws Exception {
		Path servido = Paths.get("stubs/descargas/cmw.jar");
		Path arrancado = Paths.get("target/arrancado");
		// Any served jar already present is saved so it can be written back afterward; the marker
		// is deleted first so a leftover one cannot make the test pass.
		byte[] habia = Files.exists(servido) ? Files.readAllBytes(servido) : null;
		Files.deleteIfExists(arrancado);
		Manifest manifiesto = new Manifest();
		manifiesto.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifiesto.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Arrancado.class.getName());
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(servido), manifiesto)) {
			// The test class is in the default package, so the binary name (UpdaterTest$Arrancado)
			// is also the entry path inside the jar.
			jar.putNextEntry(new JarEntry(Arrancado.class.getName() + ".class"));
			jar.write(Arrancado.class.getResourceAsStream("/" + Arrancado.class.getName() + ".class").readAllBytes());
		}
		// Los módulos de JavaFX de esta máquina: los de la prueba.
		System.setProperty("cmw.javafx", Stream.of(ObservableValue.class, Platform.class, Button.class, FXMLLoader.class)
				.map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath()).collect(Collectors.joining(File.pathSeparator)));
		try {
			Main.main(new String[0]);
			// Polls up to 300 times at 100 ms intervals, about 30 seconds, because the launched
			// program may write the marker after Main.main returns.
			for (int i = 0; i < 300 && !Files.exists(arrancado); i++)
				Thread.sleep(100);
			Assertions.assertTrue(Files.exists(arrancado));
		} finally {
			Files.deleteIfExists(Paths.get("cmw.jar"));
			if (habia == null)
				Files.delete(servido);
			else
				Files.write(servido, habia);
		}
	}
}
