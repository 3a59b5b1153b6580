package com.belmenix.cmw.gui;

import com.belmenix.cmw.gui.comunes.Alerta;
import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.InstalacionCertificado;
import com.belmenix.cmw.log.ManejadorSolicitud;
import com.belmenix.cmw.log.Solicitud;
import com.belmenix.cmw.log.empresa.SolicitudEmpresa;
import com.belmenix.cmw.log.enumerados.EnumEstadoSolicitud;
import com.belmenix.cmw.log.enumerados.EnumTipoInstalacion;
import com.belmenix.cmw.log.persona.SolicitudPersona;
import com.belmenix.cmw.log.unipersonal.SolicitudUnipersonal;
import com.belmenix.cmw.util.Actualizacion;
import com.belmenix.cmw.util.Configuration;
import com.belmenix.cmw.util.DetectorOS;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.DirectoryChooser;

public class InicioViewController {

	@FXML
	private Label lblBienvenida;
	
	@FXML
	private Hyperlink link;
	
	@FXML
	private Hyperlink licencias;
	
	@FXML
	private TableView tblCodigos;
	
	public void initialize() {
		String textoBienvenida = "Bienvenido al asistente de Firmas Digital del Servicio Postal Nortesur.\n"
								+ "Si desea realizar una solicitud de una Firma Digital para una persona, "
								+ "unipersonal, o empresa, seleccione la opción correspodiente del menú.\n\n"
								+ "A continuación se muestra un listado de las solicitudes recientes.";
		lblBienvenida.setText(textoBienvenida);
		
		link.setOnAction(new EventHandler<ActionEvent>() {
		    @Override public void handle(ActionEvent e) {
		    	
		    	verLocales();
		    }
		});
		
		licencias.setOnAction(new EventHandler<ActionEvent>() {
		    @Override public void handle(ActionEvent e) {		    	
		    	verLicencias();
		    }
		});
		
		List<Solicitud> lstCodigos = null;
		try {
			lstCodigos = ManejadorSolicitud.cargarSolicitudes();
		} catch (Exception ex) {
			Alerta.alerta(ex, "No se pudieron cargar las solicitudes.");
		}


		
		TableColumn<String, ModeloTabla> codigo = new TableColumn<>("Código");		
		TableColumn<String, ModeloTabla> fechaSolicitud = new TableColumn<>("Fecha solicitud");
		TableColumn<String, ModeloTabla> tipo = new TableColumn<>("Tipo");
		TableColumn<String, ModeloTabla> estado = new TableColumn<>("Estado");
		TableColumn<String, ModeloTabla> accion = new TableColumn<>("Acción");
		
		codigo.setMinWidth(100);
		codigo.setPrefWidth(100);
		codigo.setMaxWidth(220);
		codigo.setStyle("-fx-alignment: CENTER;");
		fechaSolicitud.setMinWidth(150);
		fechaSolicitud.setPrefWidth(150);
		fechaSolicitud.setMaxWidth(300);
		fechaSolicitud.setStyle("-fx-alignment: CENTER;");
		tipo.setMinWidth(150);
		tipo.setPrefWidth(60);
		tipo.setMaxWidth(150);
		tipo.setStyle("-fx-alignment: CENTER-LEFT;");
		estado.setStyle("-fx-alignment: CENTER-LEFT;");
		accion.setMinWidth(150);
		accion.setPrefWidth(150);
		accion.setMaxWidth(300);
		accion.setStyle("-fx-alignment: CENTER;");
				
				 
		codigo.setCellValueFactory(new PropertyValueFactory("codigo"));
		fechaSolicitud.setCellValueFactory(new PropertyValueFactory("fecha"));
		tipo.setCellValueFactory(new PropertyValueFactory("tipo"));
		estado.setCellValueFactory(new PropertyValueFactory("estado"));
		accion.setCellValueFactory(new PropertyValueFactory("accion"));
				
		tblCodigos.getColumns().add(codigo);
		tblCodigos.getColumns().add(fechaSolicitud);
		tblCodigos.getColumns().add(tipo);
		tblCodigos.getColumns().add(estado);
		tblCodigos.getColumns().add(accion);
		tblCodigos.setPlaceholder(new Label("No hay solicitudes"));
		
		
		if (lstCodigos != null) {
			for (Solicitud c : lstCodigos) {
				Button bnaccion = new Button("acción");		
				switch (c.getEstado()) {
					case MAIL_NO_VALIDADO:
						bnaccion.setText("Terminar solicitud");
						break;
						
					case COMPLETADA:
						bnaccion.setText("Eliminar");
						break;
					case HAY_CERTIFICADO:
						bnaccion.setText("Instalar firma digital");
						break;
					case NO_CERTIFICADO:
						InstalacionCertificado instalacion = new InstalacionCertificado();
						try {
							if (instalacion.certificadoListo(c.getIdSolicitud())) {
								bnaccion.setText("Instalar firma digital");
								c.setEstado(EnumEstadoSolicitud.HAY_CERTIFICADO);
							} else {
								bnaccion.setText("Ver solicitud");
							}
						} catch (CMWException e1) {
							Alerta.alerta(e1, "No se pudo comprobar el estado de la solicitud.");
							e1.printStackTrace();
						}
					default:
						break;
				}
				
				bnaccion.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
				    @Override
				    public void handle(MouseEvent e) {				    	
				    	procesarAccion(c);
				    }
				});
						
				ModeloTabla fila = new ModeloTabla(c.getIdSolicitud(), 
						c.getFecha(), getInstancia(c) + " - " + c.getTipo().getDescripcion(),
						c.getEstado().getDescripcion(), bnaccion);
				
				tblCodigos.getItems().add(fila);
					
			}
		}		
	}
	
	private String getInstancia(Solicitud s) {
		if (s instanceof SolicitudEmpresa) {
			return "Empresa";
		} else if (s instanceof SolicitudUnipersonal) {
			return "Unipersonal";
		} else if (s instanceof SolicitudPersona) {
			return "Persona";
		}
		return "";
	}

	private void procesarAccion(Solicitud c) {
		switch (c.getEstado()) {
			case MAIL_NO_VALIDADO:
				comprobarMailYSeguir(c);
				break;
				
			case COMPLETADA:
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Eliminar");
		    	alert.setContentText("");
		    	alert.setHeaderText("Desea eliminar la solicitud " + c.getIdSolicitud());
		    	alert.setTitle("Eliminar");
		    	
		    	Optional<ButtonType> result = alert.showAndWait();
				
		    	if (result.isPresent() && result.get() == ButtonType.OK) {
		    		eliminarSolicitud(c);

		    		BorderPane pnlPrincipal = (BorderPane)PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");        	        				
        			pnlPrincipal.getChildren().clear();
        			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());				
		    	}
		    	
				break;
			case HAY_CERTIFICADO:
				instalarCertificado(c);
				break;
			case NO_CERTIFICADO:
				mostrarPDF(c);
				break;
			default:						
				break;
		}											
	}

	private void instalarCertificado(Solicitud c) {
		String password = null;
		try {
			InstalacionCertificado instalacionCertificado = new InstalacionCertificado();
			if (c.getTipo() == EnumTipoInstalacion.LOCAL) {
				DirectoryChooser directoryChooser = new DirectoryChooser();
		        directoryChooser.setTitle("Selecione carpeta de instalación");
		        directoryChooser.setInitialDirectory(new File(System.getProperty("user.home")));
		        File dir = directoryChooser.showDialog(null);
		        
		        if (dir == null) {
		        	return;
		        }
		        
		        password = pedirContraseniaLocal(true);
				if (password == null) return;
								
		        instalacionCertificado.instalarCertificado(c, dir.getAbsolutePath(), password);
				
			} else if (c.getTipo() == EnumTipoInstalacion.TOKEN) {
				password = pedirContraseniaToken();
				if (password == null) return;
								
				instalacionCertificado.instalarCertificado(c, "", password);
			} else {
				password = pedirContraseniaLocal(true);
				if (password == null) return;
								
				instalacionCertificado.instalarCertificado(c, "", password);
			}
	        c.setEstado(EnumEstadoSolicitud.COMPLETADA);
			ManejadorSolicitud.guardarSolicitud(c);

			BorderPane pnlPrincipal = (BorderPane)PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");        	        				
			pnlPrincipal.getChildren().clear();
			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());
				
		} catch (Exception ex) {
			Alerta.alerta(ex, "No se pudo instalar el certificado.");
		}
}	
	
	private String pedirContraseniaLocal(boolean instalar) {
		TextInputDialog dialog = new TextInputDialog("");
		dialog.setTitle("Ingreso de contraseña");
		
		if (instalar) {
			dialog.setHeaderText("Ingrese la contraseña de su firma digital.");
		} else {
			dialog.setHeaderText("Elija una contraseña para su firma digital.\n"
					+ "Es importante que la recuerde porque se pedirá más adelante.");
		}
		
		dialog.setContentText("Contraseña:");
		Optional<String> result = dialog.showAndWait();
		if (result.isPresent() && !result.get().trim().isEmpty()) {
		    return result.get().trim();
		} else return null;
	}

	private void eliminarSolicitud(Solicitud c) {
		try {
			ManejadorSolicitud.eliminarSolicitud(c);
		} catch (Exception e) {
			Alerta.alerta(e, "No se pudo eliminar la solicitud.");
		}
	}

	private void mostrarPDF(Solicitud c) {
		try {
			PDFRun miHilo = new PDFRun();
			miHilo.setSolicitud(c);
			miHilo.start();										
		} catch (Exception e) {
			Alerta.alerta(e, "No se pudo generar el comprobante en PDF.");
		}
	}
	
	
	private String pedirContraseniaToken() {
		TextInputDialog dialog = new TextInputDialog("");
		dialog.setTitle("Ingreso de contraseña");
		dialog.setHeaderText("Ingrese contraseña del token USB.");
		dialog.setContentText("Contraseña:");
		Optional<String> result = dialog.showAndWait();
		if (result.isPresent()) {
		    return result.get().trim();
		} else return null;
	}
	
	
	
	private void comprobarMailYSeguir(Solicitud c) {
		TextInputDialog dialog = new TextInputDialog("");
		dialog.setTitle("Comprobación de e-mail");
		dialog.setHeaderText("Ingrese el número de constancia que se le envió a la casilla de correo " + c.getEmail());
		dialog.setContentText("Código de constancia:");
		Optional<String> result = dialog.showAndWait();		
		if (result.isPresent()) {
			if (result.get().equalsIgnoreCase(c.getConstanciaMail())) {

				try {
					String password = "";
					if (c.getTipo() == EnumTipoInstalacion.TOKEN) {
						password = pedirContraseniaToken();
						if (password == null) return;
					} else {
						password = pedirContraseniaLocal(false);
						if (password == null) return;
					}
								
					
					c.solicitarCertificado(password);										
					ManejadorSolicitud.guardarSolicitud(c);
					
					mostrarPDF(c);
				} catch (CMWException e) {					
					if (e.getMessage().contains("No se encontraron controladores")) {
						try {							
							instalarDrivers();
						} catch (Exception ex) {
							Alerta.alerta(ex, "No se pudo validar el email.");
						}
					} else {
						Alerta.alerta(e, "No se pudo validar el email.");
					}
				}
				
		    	BorderPane pnlPrincipal = (BorderPane)PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");        	        				
    			pnlPrincipal.getChildren().clear();
    			pnlPrincipal.setCenter(PanelesSingleton.getInstance().getPnlInicio());
				
			} else {
				Alerta.alerta("El código ingresado no es válido.", null);
			}
		}
	}
	
	private void instalarDrivers() throws Exception {
		List<String> opciones = Arrays.asList(Configuration.getProperty("lista_drivers").split(","));
		ChoiceDialog<String> dialog = new ChoiceDialog<>(opciones.get(0), opciones);
		dialog.setTitle("Provedores disponibles");
		dialog.setHeaderText("No se detectaron controladores para "
				  + "los dispositivos USB soportados.\n"				
				  + "Si lo desea puede intentar instalar alguno de la siguiente lista.");
		dialog.setContentText("Elija el tipo de token USB: ");

		Optional<String> result = dialog.showAndWait();
		if (result.isPresent()) {
			Actualizacion.instalarDriver(result.get().split("-")[0]);
		}		
	}


	private void verLocales() {
	    String url = "https://www.postalnortesur.example/locales-de-correo";
        navegar(url);
	}

	private void verLicencias() {
	    String url = "licencias.html";
        navegar(url);
	}
	
	private void navegar(String url) {
	    try {
	    	if (DetectorOS.esLinux()) {
	    		if (Runtime.getRuntime().exec(new String[] { "which", "xdg-open" }).getInputStream().read() != -1) {
	    			Runtime.getRuntime().exec(new String[] {"xdg-open", Configuration.rutaApp() + url});
	    		} else {
	        		Alerta.alerta("El sistema no puede abrir el navegador", null);
	    		}
	    	} else {
	    		if (Desktop.isDesktopSupported()) {
			    	Desktop.getDesktop().browse(new URI(Configuration.rutaApp() + url));
	    		} else {
		    		Alerta.alerta("El sistema no puede abrir el navegador", null);	    			
	    		}
		    }
	    } catch (Exception ex) {
	    	Alerta.alerta(ex, "No se pudo acceder a la url " + url);
	    }
	}
}
