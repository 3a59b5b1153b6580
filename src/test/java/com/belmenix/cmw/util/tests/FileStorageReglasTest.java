/*
 * Saves two requests with the same webid but different states through FileStorage, and expects the
 * list read back to hold only one of them, with the state of the later save.
 */
package com.belmenix.cmw.util.tests;

import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.persistencia.FileStorage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Guardar una solicitud con el webid de otra ya guardada la reemplaza.
 */
class FileStorageReglasTest {

	@Test
	void reemplazaLaDelMismoWebid() throws Exception {
		Solicitud pedida = new SolicitudPersona();
		// A fixed webid lets the filter below pick out just these saves, whatever else is already
		// stored.
		pedida.setWebid("REEMPLAZO1");
		pedida.setEstado(EnumEstadoSolicitud.MAIL_NO_VALIDADO);
		FileStorage.guardarSolicitud(pedida);
		Solicitud emitida = new SolicitudPersona();
		emitida.setWebid("REEMPLAZO1");
		emitida.setEstado(EnumEstadoSolicitud.NO_CERTIFICADO);
		FileStorage.guardarSolicitud(emitida);

		List<Solicitud> guardadas = FileStorage.obtenerSolicitudes().stream()
				.filter(s -> "REEMPLAZO1".equals(s.getWebid())).collect(Collectors.toList());
		Assertions.assertEquals(1, guardadas.size());
		Assertions.assertEquals(EnumEstadoSolicitud.NO_CERTIFICADO, guardadas.get(0).getEstado());
	}
}
