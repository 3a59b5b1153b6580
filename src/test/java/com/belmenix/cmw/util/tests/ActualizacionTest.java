/*
 * Checks the downloads done by Actualizacion. With the local conf.txt deleted,
 * actualizarConfiguracion must produce version 1.3 and a driver list that starts with softhsm-.
 * instalarDriver must write the installer byte for byte as it is in stubs/descargas, and must
 * throw CMWException for a driver name that does not exist.
 */
package com.belmenix.cmw.util.tests;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.util.Actualizacion;
import com.belmenix.cmw.util.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Las descargas del servidor de descargas: la configuración al iniciar y el instalador de un driver.
 */
class ActualizacionTest {

	@Test
	void configuracionAlIniciar() throws Exception {
		// delete returns false instead of throwing when there is no file, so the test also runs on
		// a clean machine.
		new File(Configuration.rutaAppData() + "conf.txt").delete();
		Actualizacion.actualizarConfiguracion();
		Assertions.assertEquals("1.3", Configuration.getProperty("version"));
		Assertions.assertTrue(Configuration.getProperty("lista_drivers").startsWith("softhsm-"));
	}

	@Test
	void instaladorDelDriver() throws Exception {
		Actualizacion.actualizarConfiguracion();
		String instalador = Configuration.rutaAppData() + "instalar-softhsm2.sh";
		// The old script is removed so the comparison below can only pass on a file just written.
		new File(instalador).delete();
		Actualizacion.instalarDriver("softhsm");
		// The expected file path is relative, so it resolves against the working directory and the
		// test must run from the project root.
		Assertions.assertArrayEquals(Files.readAllBytes(Paths.get("stubs/descargas/instalar-softhsm2.sh")), Files.readAllBytes(Paths.get(instalador)));
		Assertions.assertThrows(CMWException.class, () -> Actualizacion.instalarDriver("inexistente"));
	}
}
