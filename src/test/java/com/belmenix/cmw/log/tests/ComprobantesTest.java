/*
 * Sends requests built by Datos through e-mail validation and the certificate request, then writes
 * their receipts with ComprobanteGenerico and, for a company, also ComprobanteEmpresa. It reads
 * the PDFs back with PDFBox to check the text and how many images the first page has. pedir must
 * run first, since a receipt can only be written once the request has an idSolicitud, which also
 * names the file.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.pdf.ComprobanteEmpresa;
import com.belmenix.cmw.log.pdf.ComprobanteGenerico;
import com.belmenix.cmw.util.Configuration;

import java.io.File;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Los comprobantes en PDF: los datos de la solicitud, el importe y las condiciones del Correo, y el código de barras.
 */
class ComprobantesTest {

	/**
	 * Extracts the text of every page in one string; try-with-resources closes the document before
	 * the string is returned, so no file handle stays open between assertions.
	 */
	private static String texto(String pdf) throws Exception {
		try (PDDocument documento = PDDocument.load(new File(pdf))) {
			return new PDFTextStripper().getText(documento);
		}
	}

	/**
	 * Counts only the image XObjects among the first page's resources; form XObjects are skipped,
	 * and images on later pages are not counted.
	 */
	private static int imagenes(String pdf) throws Exception {
		try (PDDocument documento = PDDocument.load(new File(pdf))) {
			PDResources recursos = documento.getPage(0).getResources();
			int imagenes = 0;
			// getXObjectNames lists the resource names, and each one is resolved with getXObject
			// so its type can be tested.
			for (COSName nombre : recursos.getXObjectNames())
				if (recursos.getXObject(nombre) instanceof PDImageXObject)
					imagenes++;
			return imagenes;
		}
	}

	/**
	 * The order is required: validarMail comes before solicitarCertificado, and the receipt is
	 * written only after the request holds its id. The path returned has no extension, so callers
	 * add ".PDF" for the generic receipt or "empresa.PDF" for the company one.
	 */
	private static String pedir(Solicitud solicitud) throws Exception {
		solicitud.validarMail();
		solicitud.solicitarCertificado("clave");
		new ComprobanteGenerico().generarPDF(solicitud);
		return Configuration.rutaAppData() + solicitud.getIdSolicitud();
	}

	@Test
	void comprobanteDePersona() throws Exception {
		Solicitud solicitud = Datos.persona();
		String pdf = pedir(solicitud) + ".PDF";
		String texto = texto(pdf);
		// Each assertion passes the extracted text as its message, so a failure shows what the PDF
		// actually contained.
		Assertions.assertTrue(texto.contains(solicitud.getIdSolicitud()), texto);
		Assertions.assertTrue(texto.contains("Ana María Pérez"), texto);
		Assertions.assertTrue(texto.contains("Firma digital persona"), texto);
		// The amount is matched as written, with a period as the thousands separator and the
		// currency in parentheses.
		Assertions.assertTrue(texto.contains("$ 1.250 (Pesos Uruguayos)"), texto);
		Assertions.assertTrue(texto.contains("*El importe se paga al validar la identidad."), texto);
		// The personal receipt must carry exactly one image on its first page.
		Assertions.assertEquals(1, imagenes(pdf));
	}

	@Test
	void comprobantesDeEmpresa() throws Exception {
		SolicitudEmpresa solicitud = Datos.empresa();
		String pdf = pedir(solicitud);
		// The company receipt is written as a separate file; its name is the same base with
		// "empresa.PDF" appended, as read below.
		new ComprobanteEmpresa().generarPDF(solicitud);
		// The generic receipt of a company request must show a different amount from the personal
		// one.
		Assertions.assertTrue(texto(pdf + ".PDF").contains("$ 2.300 (Pesos Uruguayos)"));
		String texto = texto(pdf + "empresa.PDF");
		Assertions.assertTrue(texto.contains("Gómez y Asociados S.A."), texto);
		Assertions.assertTrue(texto.contains("210577030019"), texto);
		Assertions.assertTrue(texto.contains("Laura Gómez"), texto);
	}
}
