/*
 * Base for PDF receipts built on PDFBox form templates. Subclasses call generarPDF to store the
 * request, abrirArchivo to load the template and open an append stream on the first page, setField
 * for each value, and cerrarArchivo to close the stream, flatten the form and save. pdfDocument,
 * content and solicitud are shared instance state, so one instance cannot fill two PDFs at once.
 */
package com.belmenix.cmw.log.pdf;

import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.util.Configuration;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;

public abstract class Factura {
	protected PDDocument pdfDocument;
	protected PDPageContentStream content;
	protected Solicitud solicitud;

	public void generarPDF(Solicitud solicitud) throws Exception {
		this.solicitud = solicitud;
	}

	protected void abrirArchivo(String originalPdf) throws IOException {
		File file = new File(originalPdf);
		pdfDocument = PDDocument.load(file);
		// APPEND draws on top of the page's existing content rather than replacing it; setField
		// paints barcode images through this stream.
		content = new PDPageContentStream(pdfDocument, pdfDocument.getPage(0), PDPageContentStream.AppendMode.APPEND,
				false);
	}

	protected void cerrarArchivo(String targetPdf) throws IOException {
		// The content stream has to be closed before saving, or the images drawn on it are not
		// written to the page.
		content.close();

		PDAcroForm acroForm = pdfDocument.getDocumentCatalog().getAcroForm();

		// Flattening turns field values into static page content, so the saved copy is no longer
		// editable; a template without an AcroForm gives null here and fails.
		acroForm.flatten();

		// Save and Close the document
		pdfDocument.save(targetPdf);
		pdfDocument.close();
	}

	/**
	 * Libera el documento abierto si el llenado falló; tras cerrarArchivo no hace nada.
	 */
	protected void liberarArchivo() {
		// closeQuietly skips null objects and swallows IOException, so this is harmless whether or
		// not opening succeeded.
		IOUtils.closeQuietly(content);
		IOUtils.closeQuietly(pdfDocument);
	}

	protected void setField(String name, String value) throws IOException {
		PDDocumentCatalog docCatalog = pdfDocument.getDocumentCatalog();
		PDAcroForm acroForm = docCatalog.getAcroForm();
		// Tells viewers not to regenerate appearances, so the appearance built by setValue is what
		// flatten keeps.
		acroForm.setNeedAppearances(false);

		PDField field = acroForm.getField(name);
		if (field != null) {
			// Buttons ignore value: salida.jpg from rutaAppData is scaled to the button's
			// rectangle and drawn through content, which always targets the first page.
			if (field instanceof PDPushButton) {
				// The button area is filled with the barcode image
				PDPushButton pdPushButton = (PDPushButton) field;
				List<PDAnnotationWidget> widgets = pdPushButton.getWidgets();
				if (widgets != null && !widgets.isEmpty()) {
					PDRectangle buttonPosition = getFieldArea(pdPushButton);
					float height = buttonPosition.getHeight();
					float width = buttonPosition.getWidth();
					float x = buttonPosition.getLowerLeftX();
					float y = buttonPosition.getLowerLeftY();
					String image = Configuration.rutaAppData() + "salida.jpg";
					PDImageXObject pdImage = PDImageXObject.createFromFile(image, pdfDocument);
					content.drawImage(pdImage, x, y, width, height);
				}
			} else {
				field.setValue(value);
			}
		} else {
			// A missing field only prints a warning, so a misspelled name leaves that field blank
			// without failing the receipt.
			System.err.println("No field found with name:" + name);
		}
	}

	/**
	 * Reads /Rect from the field's own dictionary, which holds it only when the field and its
	 * widget share one dictionary; without a /Rect the cast yields null and the PDRectangle
	 * constructor fails.
	 */
	private static PDRectangle getFieldArea(PDField field) {
		COSDictionary fieldDict = field.getCOSObject();
		COSArray fieldAreaArray = (COSArray) fieldDict.getDictionaryObject(COSName.RECT);
		return new PDRectangle(fieldAreaArray);
	}
}
