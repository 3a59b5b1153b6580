/*
 * Keeps one shared object for the JavaFX screens. On first access it loads the main layout from a
 * classpath FXML resource, and each panel getter loads a new TitledPane from its own FXML file on
 * every call. The same instance carries state that screens hand to each other: the Persona,
 * Empresa and Unipersonal data objects, the current screen, the current request and the previous
 * panel. Setters store values without checks, so one screen must set a value before another reads
 * it, and each field is null until set.
 */
package com.belmenix.cmw.gui;

import com.belmenix.cmw.dto.empresa.Empresa;
import com.belmenix.cmw.dto.persona.Persona;
import com.belmenix.cmw.dto.unipersonal.Unipersonal;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.enumerados.EnumPantallas;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;

/**
 * Clase singleton con todos los paneles
 *
 */
public class PanelesSingleton {
	
	/**
	 * Stays null until the first getInstance call builds it; later calls reuse it.
	 */
	private static PanelesSingleton instance = null;
		
	/**
	 * Panel a mostrar
	 */
	private TitledPane pnl;
	
	/**
	 * Loaded once, in the constructor; stays null if that load fails, because the exception is
	 * only printed.
	 */
	private AnchorPane root;
	
	/**
	 * Dto Persona Jurídica unipersonal
	 */
	private Unipersonal dtoUnipersonal = null;
	
	/**
	 * Dto Persona Jurídica empresa
	 */
	private Empresa dtoEmpresa = null;
		
	/**
	 * Dto Persona Física
	 */
	private  Persona dtoPersona = null;
	
	/**
	 * Pantalla actual
	 */
	private EnumPantallas pantalla;
	
	/**
	 * Solicitud actual
	 */
	private Solicitud solicitud;
	
	/**
	 * Pantalla anterior
	 */
	private TitledPane backPanel;
	
	
	private PanelesSingleton() {
		try {
			// Catching Exception instead of IOException also covers a missing resource, where
			// getResource returns null and the load throws. In every failure case root is left
			// null.
			root = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/PrincipalView.fxml"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}		
	
	/**
	 * Singleton
	 */
	public static PanelesSingleton getInstance() {
		// Only the first call reaches the constructor and loads the main layout; every later call
		// returns the same object.
		if (instance == null) {
			instance = new PanelesSingleton();
		}
		return instance;
	}
	
	/**
	 * Pantalla de códigos generados
	 * @return Panel
	 */
	public TitledPane getPnlCodigo() {
		try {
			// Each call parses the FXML again, so the caller receives a new node tree rather than
			// a cached one. The result is also kept in pnl, which the next call to any panel
			// getter overwrites.
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/comunes/CodigoView.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			// Only IOException is handled here, and on it the caller gets null and must check for
			// it. A missing resource raises a different exception that is not caught.
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla de bienvenida
	 * @return panel
	 */
	public TitledPane getPnlInicio() {
		try {
			// Same pattern as getPnlCodigo: a new panel on every call, or null after an
			// IOException.
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/InicioView.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla de instalación de certificado
	 * @return panel
	 */
	public TitledPane getPnlInstalacion() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/comunes/InstalacionView.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla de selección de tipo de firma para una persona
	 * @return panel
	 */
	public TitledPane getPnlSeleccionTipoPersona() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/persona/PersonaSeleccionTipoFirmaView.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla de ingreso de datos para una persona
	 * @return panel
	 */
	public TitledPane getPnlPersona() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/persona/PersonaView.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
		
	/**
	 * Pantalla 1 para una empresa
	 * @return panel
	 */
	public TitledPane getPnlEmpresa1() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/empresa/Empresa1View.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla 2 para una empresa
	 * @return panel
	 */
	public TitledPane getPnlEmpresa2() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/empresa/Empresa2View.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla 1 para una persona unipersonal
	 * @return panel
	 */
	public TitledPane getPnlUnipersonal1() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/unipersonal/Unipersonal1View.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla 2 para una persona unipersonal
	 * @return panel
	 */
	public TitledPane getPnlUnipersonal2() {
		try {
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/unipersonal/Unipersonal2View.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}
	
	/**
	 * Pantalla condiciones de uso
	 * @return panel
	 */
	public TitledPane getPnlTerminosYCondiciones() {
		try {
			// Same pattern as the other panel getters; the value returned here also replaces pnl.
			pnl = FXMLLoader.load(getClass().getClassLoader().getResource("com/belmenix/cmw/gui/comunes/TerminosYCondicionesView.fxml"));
		} catch (IOException e) {			
			e.printStackTrace();
			pnl = null;
		}
		return pnl;
	}				
		
	public AnchorPane getRoot() {
		// May be null if the constructor's load failed.
		return root;
	}

	public Unipersonal getDtoUnipersonal() {
		return dtoUnipersonal;
	}

	public void setDtoUnipersonal(Unipersonal dto) {
		this.dtoUnipersonal = dto;
	}

	public Empresa getDtoEmpresa() {
		return dtoEmpresa;
	}

	public void setDtoEmpresa(Empresa dto) {
		this.dtoEmpresa = dto;
	}

	public Persona getDtoPersona() {
		return dtoPersona;
	}

	public void setDtoPersona(Persona dtoPersona) {
		this.dtoPersona = dtoPersona;
	}

	public TitledPane getBackPanel() {
		// Holds the last panel passed to setBackPanel; nothing in this class clears it.
		return backPanel;
	}

	public void setBackPanel(TitledPane backPanel) {
		this.backPanel = backPanel;
	}

	public EnumPantallas getPantalla() {
		return pantalla;
	}

	public void setPantalla(EnumPantallas pantalla) {
		// Only stores the value; changing it does not load or switch any panel.
		this.pantalla = pantalla;
	}

	public Solicitud getSolicitud() {
		return solicitud;
	}

	public void setSolicitud(Solicitud solicitud) {
		this.solicitud = solicitud;
	}		
}
