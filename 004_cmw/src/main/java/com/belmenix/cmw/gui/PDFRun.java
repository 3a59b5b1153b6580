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
import java.nio.file.Paths;

public class PDFRun extends Thread {

	private Solicitud solicitud;
	
	@Override
	public void run() {
		try {
			Factura factura;
			
			factura = new ComprobanteGenerico();
			
			factura.generarPDF(solicitud);
						
			if (solicitud instanceof SolicitudEmpresa) {
				Factura factura2;
				
				factura2 = new ComprobanteEmpresa();
				
				factura2.generarPDF(solicitud);							
				
				lanzarPDF(solicitud.getIdSolicitud() + "empresa");
			}			
			lanzarPDF(solicitud.getIdSolicitud());
		} catch (Exception e) {
			Alerta.alertaSwing(e.getMessage());
		}
	}
	
	private void lanzarPDF(String nombre) {
        String ruta = Paths.get(".").toAbsolutePath().normalize().toString() + File.separator + nombre + ".PDF";
        ruta = Configuration.rutaAppData() + nombre + ".PDF";

        File path = new File(ruta);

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
