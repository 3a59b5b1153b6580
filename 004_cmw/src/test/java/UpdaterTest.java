import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * El actualizador descarga el cmw.jar que sirve el servidor de descargas en la carpeta de trabajo.
 */
class UpdaterTest {

	@Test
	void descargaElPrograma() throws Exception {
		Path servido = Paths.get("stubs/descargas/cmw.jar");
		Path descargado = Paths.get("cmw.jar");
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
}
