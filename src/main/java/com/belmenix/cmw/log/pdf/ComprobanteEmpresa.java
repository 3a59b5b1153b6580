/*
 * Fills the company receipt template from a request and saves a flattened copy in the application
 * data folder, named after the request id. It handles SolicitudEmpresa and SolicitudUnipersonal;
 * any other request type gets only the date field. generarPDF stores the request through the
 * superclass before populateAndCopy reads it, and the finally block releases the document even
 * when filling fails.
 */
package com.belmenix.cmw.log.pdf;

import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;
import com.belmenix.cmw.util.Configuration;
import com.belmenix.cmw.util.DetectorOS;

import java.io.IOException;

public class ComprobanteEmpresa extends Factura {

	@Override
	public void generarPDF(Solicitud solicitud) throws Exception {
		super.generarPDF(solicitud);
		String originalPdf = "facturaEmpresa.pdf";
		// On Windows the template name stays relative to the working directory; elsewhere it is
		// prefixed with rutaApp.
		if (!DetectorOS.esWindows())
			originalPdf = Configuration.rutaApp() + originalPdf;
		// A request id "000123456789" produces rutaAppData followed by "000123456789empresa.PDF".
		String targetPdf = Configuration.rutaAppData() + solicitud.getIdSolicitud() + "empresa.PDF";
		try {
			populateAndCopy(originalPdf, targetPdf);
		} finally {
			liberarArchivo();
		}
	}

	private void populateAndCopy(String originalPdf, String targetPdf) throws IOException {
		abrirArchivo(originalPdf);

		// Keeps only the text before the first space, which is the dd/MM/yyyy part written by
		// SolicitudEmpresa.
		setField("fecha", solicitud.getFecha().split(" ")[0]);
		if (solicitud instanceof SolicitudEmpresa) {
			setField("departamento", ((SolicitudEmpresa) solicitud).getEmpresa().getDepartamento());
			setField("ciudad", ((SolicitudEmpresa) solicitud).getEmpresa().getCiudad());
			setField("empresa", ((SolicitudEmpresa) solicitud).getEmpresa().getNombreEmpresa());
			setField("direccion", ((SolicitudEmpresa) solicitud).getEmpresa().getDireccion());
			setField("nombre", ((SolicitudEmpresa) solicitud).getEmpresa().getNombre());
			setField("ruc", ((SolicitudEmpresa) solicitud).getEmpresa().getNumeroRegistro());
			setField("documento", ((SolicitudEmpresa) solicitud).getEmpresa().getDocumento());
		} else if (solicitud instanceof SolicitudUnipersonal) {
			setField("departamento", ((SolicitudUnipersonal) solicitud).getUnipersonal().getDepartamento());
			setField("ciudad", ((SolicitudUnipersonal) solicitud).getUnipersonal().getCiudad());
			setField("ruc", ((SolicitudUnipersonal) solicitud).getUnipersonal().getRuc());
			setField("empresa", ((SolicitudUnipersonal) solicitud).getUnipersonal().getRazon());
			setField("direccion", ((SolicitudUnipersonal) solicitud).getUnipersonal().getDireccion());
			setField("nombre", ((SolicitudUnipersonal) solicitud).getUnipersonal().getNombre());
			setField("documento", ((SolicitudUnipersonal) solicitud).getUnipersonal().getDocumento());
		}
		cerrarArchivo(targetPdf);
	}
}
