/*
 * Persists the request list as one serialized List of Solicitud in a file named solicitudes inside
 * the application data folder. Each change reads the whole list, edits it in memory and rewrites
 * the file, matching requests by web id.
 */
package com.belmenix.cmw.persistencia;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.util.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileStorage {
	/**
	 * Every method overwrites this with the application data path before reading it, so this
	 * initial value is never used by them.
	 */
	private static File f = new File("./solicitudes");
	
	public static void guardarSolicitud(Solicitud solicitud) throws CMWException {
		f = new File(Configuration.rutaAppData() + "solicitudes");
		List<Solicitud> lstCodigos = obtenerSolicitudes();
		// At most the first request with the same web id is removed, so saving acts as an update
		// that moves the request to the end; the break stops iteration right after the list is
		// modified.
		for(Solicitud sol : lstCodigos) {
			if(sol.getWebid().equals(solicitud.getWebid())) {
				lstCodigos.remove(sol);
				break;
			}
		}
		lstCodigos.add(solicitud);
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
			oos.writeObject(lstCodigos);
		} catch (Exception e) {
			throw new CMWException("Al guardar la solicitud: " + e.getLocalizedMessage());
		}
	}
	
	public static List<Solicitud> obtenerSolicitudes() throws CMWException {
		List<Solicitud> aux = new ArrayList<Solicitud>();
		f = new File(Configuration.rutaAppData() + "solicitudes");
		try {
			if(!f.exists()) return aux;
			try (FileInputStream fis = new FileInputStream(f)) {
				// An empty file is treated like a missing one and yields an empty list.
				if(fis.available() == 0) {
					return aux;
				}
				ObjectInputStream ois = new ObjectInputStream(fis);
				Object obj = ois.readObject();
				aux = obj == null ? aux : (List<Solicitud>)obj;
				return aux;
			}
		} catch (Exception e) {
			throw new CMWException("Al importar las solicitudes: " + e.getLocalizedMessage());
		}
	}

	public static void eliminarSolicitud(Solicitud solicitud) throws CMWException {
		f = new File(Configuration.rutaAppData() + "solicitudes");
		List<Solicitud> lstCodigos = obtenerSolicitudes();
		for(Solicitud sol : lstCodigos) {
			if(sol.getWebid().equals(solicitud.getWebid())) {
				lstCodigos.remove(sol);
				break;
			}
		}
		try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f))) {
			oos.writeObject(lstCodigos);
		} catch (Exception e) {
			throw new CMWException("Al borrar la solicitud: " + e.getLocalizedMessage());
		}
	}
}
