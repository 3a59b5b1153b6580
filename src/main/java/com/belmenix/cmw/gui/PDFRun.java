package com.belmenix.cmw.gui;

import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.pdf.ComprobanteEmpresa;
import com.belmenix.cmw.log.pdf.ComprobanteGenerico;
import com.belmenix.cmw.log.pdf.Factura;
import com.belmenix.cmw.util.Configuration;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Builds the request PDFs and opens them outside the JavaFX thread. setSolicitud must be called
 * before start, since run reads the field.
 */
public class PDFRun extends Thread{
	private Solicitud solicitud;
	
	public void run() {
		try {
			//Creo pdf generico
			Factura factura = new ComprobanteGenerico();
			factura.generarPDF(this.solicitud);
			
			//Si es empresa, creo el comprobante de la empresa.
			if (this.solicitud instanceof SolicitudEmpresa) {
				// For a company request the company receipt is generated and opened before the
				// generic one.
				factura = new ComprobanteEmpresa();
				factura.generarPDF(this.solicitud);
				
				//Aviso para lanzar el comprobante de la empresa.
				this.lanzarPDF(this.solicitud.getIdSolicitud() + "empresa");
			}
			
			//Aviso para lanzar la solicitud generica.
			this.lanzarPDF(this.solicitud.getIdSolicitud());
		}
		catch(Exception ex) {
			// Errors go to the Swing dialog because a JavaFX Alert must be created on the FX
			// thread.
			Alerta.alertaSwing(ex.getMessage());
		}
	}

	/**
	 * nombre gets ".PDF" appended after the appdata path, e.g. the request id plus "empresa" for
	 * the company receipt.
	 */
	private void lanzarPDF(String nombre) {
		// Se usa el PDF del directorio de appdata.
		File path = new File(Configuration.rutaAppData() + nombre + ".PDF");

		try {
			Desktop.getDesktop().open(path);
		} catch (IOException e) {
			Alerta.alertaSwing(e.getMessage());
		}
	}

	public void setSolicitud(Solicitud solicitud) {
		this.solicitud = solicitud;
	}
}
