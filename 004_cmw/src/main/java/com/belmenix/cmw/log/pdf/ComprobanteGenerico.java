package com.belmenix.cmw.log.pdf;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;
import com.belmenix.cmw.util.Configuration;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;
import org.krysalis.barcode4j.output.bitmap.BitmapEncoder;
import org.krysalis.barcode4j.output.bitmap.BitmapEncoderRegistry;

public class ComprobanteGenerico extends Factura {
	@Override
	public void generarPDF(Solicitud solicitud) throws Exception {
		super.generarPDF(solicitud);
		int dpi = 200;
		String originalPdf = "factura.pdf";
		originalPdf = Configuration.rutaApp() + originalPdf;
		String targetPdf = solicitud.getIdSolicitud() + ".PDF";
		targetPdf = Configuration.rutaAppData() + targetPdf;
		//Inicio codeBAR
		// Create the barcode bean
		Code128Bean bean = new Code128Bean();
		final boolean antiAlias = false;
		final int orientation = 0;

		// Set up the canvas provider for monochrome output
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(dpi, BufferedImage.TYPE_BYTE_BINARY, antiAlias, orientation);

		// Generate the barcode
		bean.generateBarcode(canvas, solicitud.getIdSolicitud());

		// Signal end of generation
		canvas.finish();

		// There is now a buffered image
		BufferedImage symbol = canvas.getBufferedImage();

		// Room for one line of text below the barcode
		int fontSize = 11;
		int lineHeight = (int) (fontSize * 1.2);
		Font font = new Font("Arial", Font.PLAIN, fontSize);

		int width = symbol.getWidth();
		int height = symbol.getHeight();
		FontRenderContext frc = new FontRenderContext(new AffineTransform(), antiAlias, true);

		String line = solicitud.getIdSolicitud();
		Rectangle2D bounds = font.getStringBounds(line, frc);
		width = (int) Math.ceil(Math.max(width, bounds.getWidth()));

		height += lineHeight;

		// Pad the image
		final int padding = 2;
		width += 2 * padding;
		height += 3 * padding;
		BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);

		// Update the image with the generated symbol

		Graphics2D g2d = (Graphics2D) bitmap.getGraphics();
		g2d.setBackground(Color.WHITE);
		g2d.setColor(Color.BLACK);
		g2d.clearRect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		g2d.setFont(font);
		AffineTransform symbolPlacement = new AffineTransform();
		symbolPlacement.translate(padding, padding);

		g2d.drawRenderedImage(symbol, symbolPlacement);
		g2d.dispose();

		symbol = bitmap;
		String mime = "image/jpeg";
		String rutaJPG = "salida.jpg";
		rutaJPG = Configuration.rutaAppData() + rutaJPG;
		OutputStream out = new FileOutputStream(rutaJPG);
		try {
			BitmapEncoder encoder = BitmapEncoderRegistry.getInstance(mime);
			encoder.encode(symbol, out, mime, dpi);
		} finally {
			out.close();
		}

		populateAndCopy(originalPdf, targetPdf);

	}

	private void populateAndCopy(String originalPdf, String targetPdf) throws CMWException {
		try {
			abrirArchivo(originalPdf);

			setField("codigo", solicitud.getIdSolicitud());
			setField("solicitud", solicitud.getIdSolicitud());
			setField("fecha", solicitud.getFecha().split(" ")[0]);
			setField("importe", extraerImporte(solicitud.getIdSolicitud()));
			setField("condiciones", extraerTexto(solicitud.getIdSolicitud()));

			if (solicitud instanceof SolicitudPersona) {
				setField("departamento", ((SolicitudPersona) solicitud).getPersona().getDepartamento());
				setField("ciudad", ((SolicitudPersona) solicitud).getPersona().getCiudad());
				setField("email", ((SolicitudPersona) solicitud).getPersona().getEmail());
				setField("empresa", ((SolicitudPersona) solicitud).getPersona().getEmpresa());
				setField("direccion", ((SolicitudPersona) solicitud).getPersona().getDireccion());
				setField("nombre", ((SolicitudPersona) solicitud).getPersona().getNombre());
				setField("descripcion",
						((SolicitudPersona) solicitud).getPersona().isAvanzada() ? "Firma digital persona AVANZADA"
								: "Firma digital persona");
				setField("documento", ((SolicitudPersona) solicitud).getPersona().getDocumento());
			} else if (solicitud instanceof SolicitudEmpresa) {
				setField("departamento", ((SolicitudEmpresa) solicitud).getEmpresa().getDepartamento());
				setField("ciudad", ((SolicitudEmpresa) solicitud).getEmpresa().getCiudad());
				setField("email", ((SolicitudEmpresa) solicitud).getEmpresa().getEmail());
				setField("empresa", ((SolicitudEmpresa) solicitud).getEmpresa().getNombreEmpresa());
				setField("direccion", ((SolicitudEmpresa) solicitud).getEmpresa().getDireccion());
				setField("nombre", ((SolicitudEmpresa) solicitud).getEmpresa().getNombre());
				setField("descripcion",
						((SolicitudEmpresa) solicitud).getEmpresa().getCantAnos() == 1 ? "Firma digital empresa"
								: "Firma digital empresa AVANZADA");
				setField("documento", ((SolicitudEmpresa) solicitud).getEmpresa().getDocumento());
			} else if (solicitud instanceof SolicitudUnipersonal) {
				setField("departamento", ((SolicitudUnipersonal) solicitud).getUnipersonal().getDepartamento());
				setField("ciudad", ((SolicitudUnipersonal) solicitud).getUnipersonal().getCiudad());
				setField("email", ((SolicitudUnipersonal) solicitud).getUnipersonal().getEmail());
				setField("empresa", ((SolicitudUnipersonal) solicitud).getUnipersonal().getRazon());
				setField("direccion", ((SolicitudUnipersonal) solicitud).getUnipersonal().getDireccion());
				setField("nombre", ((SolicitudUnipersonal) solicitud).getUnipersonal().getNombre());
				setField("descripcion",
						((SolicitudUnipersonal) solicitud).getUnipersonal().getCantAnos() == 1
								? "Firma digital unipersonal" : "Firma digital unipersonal AVANZADA");
				setField("documento", ((SolicitudUnipersonal) solicitud).getUnipersonal().getDocumento());
			}
			cerrarArchivo(targetPdf);
		} catch (Exception e) {
			throw new CMWException(e.getLocalizedMessage());
		}
	}

	private String extraerTexto(String idSolicitud) throws CMWException {
		IntermediarioCorreo intermediario = new IntermediarioCorreo();
		String texto = intermediario.traerComprobante(idSolicitud);
		texto = texto.split("<td valign=\"top\"><p class=\"Texto\">")[1];
		texto = texto.substring(0, texto.indexOf("</p>")).trim();
		texto = texto.replace("&aacute;", "á").replace("&eacute;", "é").replace("&iacute;", "í").replace("&oacute;", "ó")
				.replace("&uacute;", "ú");
		texto = texto.replace("<li class=\"Texto\">", System.lineSeparator()+"*").replace("</li>", "").trim();
		return texto;
	}

	private String extraerImporte(String idSolicitud) throws CMWException {
		IntermediarioCorreo intermediario = new IntermediarioCorreo();
		String texto = intermediario.traerComprobante(idSolicitud);
		texto = texto.split("(Pesos Uruguayos)")[0];
		texto = texto.substring(texto.lastIndexOf('>') + 1);
		return texto.trim() + "Pesos Uruguayos)";
	}

}
