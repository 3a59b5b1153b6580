/*
 * Builds the payment voucher PDF for a request by extending the inherited invoice generation with
 * a Code 128 barcode of the request id and the filled-in form fields. generarPDF first runs the
 * parent generation, then renders the barcode to a padded 1-bit bitmap, saves it as salida.jpg in
 * the app data folder, and finally calls populateAndCopy. populateAndCopy opens the template PDF,
 * fills its fields from the inherited solicitud field and writes the result to the target path.
 * The amount and the conditions text are cut out of the voucher HTML that IntermediarioCorreo
 * returns.
 */
package com.belmenix.cmw.log.pdf;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.IntermediarioCorreo;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;
import com.belmenix.cmw.util.Configuration;
import com.belmenix.cmw.util.DetectorOS;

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

/**!
 * La clase extiende la funcionalidad de la clase {@link Factura}, agregando un código de barras.
 * @see Factura
 * @see Solicitud
 */
public class ComprobanteGenerico extends Factura
{

	/**!
	 * Para generar la factura.
	 * @param solicitud solicitud.
	 * @throws Exception
	 */
	@Override
	public void generarPDF(Solicitud solicitud) throws Exception
	{
		// The parent generation runs before anything here, so any failure in it stops the barcode
		// and field filling.
		super.generarPDF(solicitud);
		int dpi = 200;
		String originalPdf = "factura.pdf";
		// On Windows the template name stays relative and resolves against the working directory;
		// elsewhere it is prefixed with the application folder.
		if (!DetectorOS.esWindows())
			originalPdf = Configuration.rutaApp() + originalPdf;
		
		// The output file is named after the request id with an upper-case ".PDF" extension.
		String targetPdf = Configuration.rutaAppData()+solicitud.getIdSolicitud()+ ".PDF";
						
		//1. generate a barcode using Krysalis Barcode
		Code128Bean bean = new Code128Bean();
		boolean antiAlias = false;
		int orientation = 0;
	
		// TYPE_BYTE_BINARY gives a 1-bit black and white image at 200 dpi with no rotation.
		BitmapCanvasProvider canvas = new BitmapCanvasProvider(
				dpi, BufferedImage.TYPE_BYTE_BINARY, antiAlias, orientation);
	
		bean.generateBarcode(canvas, solicitud.getIdSolicitud());
	
		// finish() completes the rendering; the image is read from the canvas only after it.
		canvas.finish();
	
		//2. dibuja el bitmap
		BufferedImage symbol = canvas.getBufferedImage();
	
		int fontSize = 11;
		// (int)(11 * 1.2) = (int)13.2 = 13 pixels.
		int lineHeight = (int)(fontSize * 1.2);
	
		//3. creo el bitmap final con el codigo
		Font font = new Font("Arial", Font.PLAIN, fontSize);
		
		int width = symbol.getWidth();
		int height = symbol.getHeight();
		// Identity transform, no anti-aliasing and fractional metrics, so the measured width
		// matches unscaled text.
		FontRenderContext frc = new FontRenderContext(new AffineTransform(), antiAlias, true);
		
		String line = solicitud.getIdSolicitud();
		Rectangle2D bounds = font.getStringBounds(line, frc);
		// The image is as wide as the wider of barcode and text, e.g. a 300 px barcode and an 80
		// px id give 300.
		width = (int)Math.ceil(Math.max(width, bounds.getWidth()));
		height += lineHeight;
	
		int padding = 2;
		width += padding * 2;
		// Continuing the example with a 100 px barcode: width 300 + 4 = 304, height 100 + 13 + 6 =
		// 119.
		height += padding * 3;
	
		BufferedImage bitmap = new BufferedImage(
				width, height, BufferedImage.TYPE_BYTE_BINARY);
	
		Graphics2D g2d = (Graphics2D)bitmap.getGraphics();
		g2d.setBackground(Color.white);
		g2d.setColor(Color.black);
		// clearRect fills with the background colour, so the whole bitmap starts white.
		g2d.clearRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	
		g2d.setFont(font);
	
		AffineTransform symbolPlacement = new AffineTransform();
		symbolPlacement.translate(padding, padding);
		
		// The barcode is drawn at (2, 2), inside the padding.
		g2d.drawRenderedImage(symbol, symbolPlacement);
		g2d.dispose();
	
		String mime = "image/jpeg";
		String rutaJPG = Configuration.rutaAppData()+"salida.jpg";
		// FileOutputStream replaces any earlier salida.jpg, so every call writes to the same file.
		OutputStream out = new FileOutputStream(rutaJPG);
		try { 
			BitmapEncoder encoder = BitmapEncoderRegistry.getInstance(mime);
			encoder.encode(bitmap, out, mime, dpi); 
		}finally { 
			// Closing in finally releases the file even when the encoder lookup or encoding
			// throws.
			out.close();
		}
				
		populateAndCopy(originalPdf, targetPdf);
		
	}
	
	/**!
	 * Método que llena los datos en la factura.
	 * @param originalPdf ruta completa donde se encuentra el PDF original.
	 * @param targetPdf ruta completa donde se generara el PDF.
	 * @throws CMWException
	 */
	private void populateAndCopy(String originalPdf, String targetPdf) throws CMWException
	{
		
		try
		{
			// Reads the inherited solicitud field, not a parameter.
			this.abrirArchivo(originalPdf);
			setField("codigo", solicitud.getIdSolicitud());
			setField("solicitud", solicitud.getIdSolicitud());
			// Keeps only the text before the first space of the date, e.g. the date part of a
			// "date time" value.
			setField("fecha", solicitud.getFecha().split(" ")[0]);
			setField("importe", extraerImporte(solicitud.getIdSolicitud()));
			setField("condiciones", extraerTexto(solicitud.getIdSolicitud()));
			
			// Only the three request subtypes fill the party fields; any other type gets just the
			// common fields.
			if(solicitud instanceof SolicitudPersona)
			{
				setField("departamento", ((SolicitudPersona)solicitud).getPersona().getDepartamento());
				setField("ciudad", ((SolicitudPersona)solicitud).getPersona().getCiudad());
				setField("email", ((SolicitudPersona)solicitud).getPersona().getEmail());
				setField("empresa", ((SolicitudPersona)solicitud).getPersona().getEmpresa());
				setField("direccion", ((SolicitudPersona)solicitud).getPersona().getDireccion());
				setField("nombre", ((SolicitudPersona)solicitud).getPersona().getNombre());
				setField("descripcion", ((SolicitudPersona)solicitud).getPersona().isAvanzada() ? "Firma digital persona AVANZADA":"Firma digital persona");
				setField("documento", ((SolicitudPersona)solicitud).getPersona().getDocumento());

			}
			else if(solicitud instanceof SolicitudEmpresa)
			{
				//razon social
				setField("departamento", ((SolicitudEmpresa)solicitud).getEmpresa().getDepartamento());
				setField("ciudad", ((SolicitudEmpresa)solicitud).getEmpresa().getCiudad());
				setField("email", ((SolicitudEmpresa)solicitud).getEmpresa().getEmail());
				setField("empresa", ((SolicitudEmpresa)solicitud).getEmpresa().getNombreEmpresa());
				setField("direccion", ((SolicitudEmpresa)solicitud).getEmpresa().getDireccion());
				setField("nombre", ((SolicitudEmpresa)solicitud).getEmpresa().getNombre());
				// A term of exactly 1 year gives the plain description; any other value gives the
				// AVANZADA one.
				setField("descripcion", ((SolicitudEmpresa)solicitud).getEmpresa().getCantAnos() == 1 ? "Firma digital empresa":"Firma digital empresa AVANZADA");
				setField("documento", ((SolicitudEmpresa)solicitud).getEmpresa().getDocumento());

			}
			else if(solicitud instanceof SolicitudUnipersonal)
			{
				setField("departamento", ((SolicitudUnipersonal)solicitud).getUnipersonal().getDepartamento());
				setField("ciudad", ((SolicitudUnipersonal)solicitud).getUnipersonal().getCiudad());
				setField("email", ((SolicitudUnipersonal)solicitud).getUnipersonal().getEmail());
				setField("empresa", ((SolicitudUnipersonal)solicitud).getUnipersonal().getRazon());
				setField("direccion", ((SolicitudUnipersonal)solicitud).getUnipersonal().getDireccion());
				setField("nombre", ((SolicitudUnipersonal)solicitud).getUnipersonal().getNombre());
				setField("descripcion",((SolicitudUnipersonal)solicitud).getUnipersonal().getCantAnos() == 1 ? "Firma digital unipersonal":"Firma digital unipersonal AVANZADA");
				setField("documento", ((SolicitudUnipersonal)solicitud).getUnipersonal().getDocumento());
			}
			
			
			this.cerrarArchivo(targetPdf);

		}
		catch(Exception ex)
		{
			// The open file is released before the error is rethrown as a CMWException carrying
			// only the message text.
			liberarArchivo();
			throw new CMWException(ex.getLocalizedMessage());
		}
	}

	/**!
	 * Método que extrae "condiciones y avisos"
	 * @param idSolicitud identificador de la solicitud
	 * @return condiciones y avisos
	 * @throws CMWException 
	 */
	private String extraerTexto(String idSolicitud) throws  CMWException
	{
		IntermediarioCorreo intermediario = new IntermediarioCorreo();
		String texto = intermediario.traerComprobante(idSolicitud);
		// Takes the part after the first "Texto" table cell marker; if the marker is absent, index
		// 1 throws ArrayIndexOutOfBoundsException.
		texto = texto.split("<td valign=\"top\"><p class=\"Texto\">")[1];
		texto = texto.substring(0, texto.indexOf("</p>")).trim();
		texto = texto.replace("&aacute;", "á");
		texto = texto.replace("&eacute;", "é");
		texto = texto.replace("&iacute;", "í");
		texto = texto.replace("&oacute;", "ó");
		texto = texto.replace("&uacute;", "ú");
		// List items become new lines starting with "*", e.g. <li class="Texto">Item</li> becomes
		// a line separator followed by "*Item".
		texto = texto.replace("<li class=\"Texto\">", System.lineSeparator()+"*");
		texto = texto.replace("</li>", "").trim();
		
		return texto;
	}

	
	/**!
	 * Método que extrae el importe a pagar
	 * @param idSolicitud identificador de la solicitud
	 * @return Importe
	 * @throws CMWException 
	 */
	private String extraerImporte(String idSolicitud) throws CMWException
	{
		IntermediarioCorreo intermediario = new IntermediarioCorreo();
		String texto = intermediario.traerComprobante(idSolicitud);
		// split takes a regex, so the parentheses form a group and the split is on "Pesos
		// Uruguayos" alone; "<td>1.220 (Pesos Uruguayos)" yields "<td>1.220 (".
		texto = texto.split("(Pesos Uruguayos)")[0];
		texto =texto.substring(texto.lastIndexOf(">")+1);
		// After the last ">" the example gives "1.220 (", and appending the suffix restores "1.220
		// (Pesos Uruguayos)".
		return texto.trim()+"Pesos Uruguayos)";
	}
}
