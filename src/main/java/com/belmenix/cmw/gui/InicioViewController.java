/*
 * Runs the start screen: it sets a welcome label, wires three hyperlinks to open web pages, and
 * lists stored requests in a table with an action button and a right-click menu per row. Each
 * row's action is picked from the request's state twice: getAccion chooses the label and
 * procesarAccion chooses the handler, so the two switches must stay in step. Handlers check the
 * mail code, ask for passwords, install or export certificates, show a PDF, or delete a request,
 * and save changes through ManejadorSolicitud. After an install or mail step, the main window's
 * central pane is swapped back to the start panel held by PanelesSingleton.
 */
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

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Dialog;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.DirectoryChooser;
import javafx.util.Callback;

public class InicioViewController {

	@FXML
	private Label lblBienvenida;	
	@FXML
	private Hyperlink link;
	@FXML
	private Hyperlink licencias;
	@FXML
	private Hyperlink manual;
	@FXML
	private TableView tblCodigos;
	
	/**
	 * Called by the FXML loader after injection; builds the columns, the row factory and the rows
	 * in that order.
	 */
	public void initialize() {
		
		String textoBienvenida = "Bienvenido al asistente de Firmas Digital del Servicio Postal Nacional.\n"+
								 "Si desea realizar una solicitud de una Firma Digital para una persona, "+
								 "unipersonal, o empresa, seleccione la opción correspodiente del menú.\n\n"+
								 "A continuación se muestra un listado de las solicitudes recientes.";
		lblBienvenida.setText(textoBienvenida);
		
		link.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				verLocales();
			}
		});
		
		licencias.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				verLicencias();
			}
		});
		
		manual.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent e) {
				verManual();
			}
		});
		
		List<Solicitud> lstCodigos = null;
		// If loading fails, an alert is shown and lstCodigos stays null, so the table shows only
		// its placeholder.
		try {
			lstCodigos = ManejadorSolicitud.cargarSolicitudes();
		} catch (Exception ex) {
			Alerta.alerta(ex, "No se pudieron cargar las solicitudes.");
		}
		
		TableColumn<ModeloTabla,String> codigo = new TableColumn<>("Código");
		TableColumn<ModeloTabla,String> fechaSolicitud = new TableColumn<>("Fecha solicitud");
		TableColumn<ModeloTabla,String> tipo = new TableColumn<>("Tipo");
		TableColumn<ModeloTabla,String> estado = new TableColumn<>("Estado");
		TableColumn<ModeloTabla,Button> accion = new TableColumn<>("Acción");
		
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
		
		// PropertyValueFactory finds each value by property name on ModeloTabla, e.g. "codigo"
		// reads codigoProperty() or getCodigo().
		codigo.setCellValueFactory(new PropertyValueFactory<ModeloTabla, String>("codigo"));   
		fechaSolicitud.setCellValueFactory(new PropertyValueFactory<ModeloTabla, String>("fecha"));
		tipo.setCellValueFactory(new PropertyValueFactory<ModeloTabla, String>("tipo"));
		estado.setCellValueFactory(new PropertyValueFactory<ModeloTabla, String>("estado"));
		// The cell value is a Button node, and the default cell shows a Node value as its graphic,
		// so each row shows a live button.
		accion.setCellValueFactory(new PropertyValueFactory<ModeloTabla, Button>("accion"));

		tblCodigos.getColumns().add(codigo);
		tblCodigos.getColumns().add(fechaSolicitud);
		tblCodigos.getColumns().add(tipo);
		tblCodigos.getColumns().add(estado);
		tblCodigos.getColumns().add(accion);
		tblCodigos.setPlaceholder(new Label("No hay solicitudes"));
		
        // Rows are reused for different items, so every menu handler reads row.getItem() when it
        // fires instead of capturing a Solicitud.
        tblCodigos.setRowFactory(new Callback<TableView, TableRow>() {
            @Override
            public TableRow call(TableView tableView) {
                final TableRow<ModeloTabla> row = new TableRow<>();
                final ContextMenu rowMenu = new ContextMenu();
                
        		final MenuItem accionItem = new MenuItem("");
        		// The action label is recomputed each time the menu opens, because the request's
        		// state may have changed since the row was built.
        		rowMenu.setOnShowing(event -> {
        			accionItem.setText(getAccion(row.getItem().getSolicitud()));
        		});
        		accionItem.setOnAction(new EventHandler<ActionEvent>() {
        			public void handle(ActionEvent event) {
        				procesarAccion(row.getItem().getSolicitud());
        			}
        		});
        		
        		final MenuItem moreItem = new MenuItem("Más información");
        		moreItem.setOnAction(new EventHandler<ActionEvent>() {
					public void handle(ActionEvent event) {
						masInformacion(row.getItem().getSolicitud());
					}
				});
        		
                final MenuItem removeItem = new MenuItem("Eliminar");
                removeItem.setOnAction(new EventHandler<ActionEvent>() {
                    public void handle(ActionEvent event) {
                    	eliminar(row);
                    }
                });
                rowMenu.getItems().addAll(accionItem, moreItem, removeItem);

                // Empty filler rows get no menu, so row.getItem() in the handlers above is
                // non-null whenever the menu can be shown.
                row.contextMenuProperty().bind(
                  Bindings.when(Bindings.isNotNull(row.itemProperty()))
                    .then(rowMenu)
                    .otherwise((ContextMenu)null));
                return row;
            }
        });
		
		if (lstCodigos != null) {
			for (Solicitud c : lstCodigos) {
				// The button label is fixed when the row is built; for NO_CERTIFICADO this call
				// can query InstalacionCertificado and move the in-memory state to
				// HAY_CERTIFICADO, so a later click installs.
				Button bnaccion = new Button(getAccion(c));
				bnaccion.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() { 
				    @Override
				    public void handle(MouseEvent e) { 
				    	procesarAccion(c);
				    }
				});
				// The type column joins instance kind and install type, e.g. a SolicitudEmpresa
				// gives "Empresa - " followed by its type description.
				ModeloTabla fila = new ModeloTabla(c,c.getIdSolicitud(), c.getFecha(), getInstancia(c)+" - "+c.getTipo().getDescripcion(), c.getEstado().getDescripcion(), bnaccion);
				tblCodigos.getItems().add(fila);	
			}
		}
	}

	/**
	 * Maps a state to a button or menu label, with a side effect for NO_CERTIFICADO. If
	 * certificadoListo is true, the state is set to HAY_CERTIFICADO in memory only (not saved
	 * here) and "Instalar firma digital" is returned. If it is false, "Ver solicitud" is returned.
	 * If the check throws, an alert is shown and the label is the empty string, as for any state
	 * without a case.
	 */
	private String getAccion(Solicitud s) {
		switch (s.getEstado()) {
			case MAIL_NO_VALIDADO:
				return "Terminar solicitud"; 
			case COMPLETADA:
				if (s.getTipo().equals(EnumTipoInstalacion.TOKEN))
					return "Ver solicitud";
				else
					return "Ver Firma Digital";
			case NO_CERTIFICADO:
				InstalacionCertificado instalacion = new InstalacionCertificado();
				try {
					if (!instalacion.certificadoListo(s.getIdSolicitud()))
						return "Ver solicitud";
					s.setEstado(EnumEstadoSolicitud.HAY_CERTIFICADO);
					return "Instalar firma digital";
				} catch (CMWException e1) {
					Alerta.alerta(e1, "No se pudo comprobar el estado de la solicitud.");
					e1.printStackTrace();
				}
				break;
			case HAY_CERTIFICADO:
				return "Instalar Firma Digital"; 
			default:
				break;
		}		
		return "";
	}

	/**
	 * Returns the kind of request by checking its runtime subclass; any other Solicitud gives the
	 * empty string.
	 */
	private String getInstancia(Solicitud s) {
		if (s instanceof SolicitudEmpresa)
			return "Empresa";
		if (s instanceof SolicitudUnipersonal)
			return "Unipersonal";
		if (s instanceof SolicitudPersona)
			return "Persona";
		return "";	
	}

	/**
	 * Shows an information box: the header always holds WebID, date and type, and adds a BCU SI/NO
	 * line only when getInstancia gives "Persona". States with no case leave the body empty.
	 */
	private void masInformacion(Solicitud c) {
		String mensaje = "";
		String newLine = "\r\n";
		String bcuSiNo = "NO";
		String encabezado = "WebID: "+c.getWebid()+newLine+
							  "Fecha: "+c.getFecha()+newLine+
							  "Tipo: "+getInstancia(c)+" - "+c.getTipo().getDescripcion();
		if (getInstancia(c).equals("Persona")) {
			if (c.getBCU()) bcuSiNo="SI";
			encabezado+=newLine+"BCU: "+bcuSiNo;
		}
		
		switch (c.getEstado()) {
		case MAIL_NO_VALIDADO:
			mensaje = "Esta solicitud se encuentra en proceso de validación de su correo electrónio."+
					newLine+newLine+
					"Usted debió recibir inmediatamente un correo electrónico con el código que necesita para continuar su solicitud."+
					newLine+newLine+
					"Copie ese código presione el botón de Terminar Solicitud para continuar el proceso.";
			break;
		case NO_CERTIFICADO:
			mensaje = "Esta solicitud se encuentra en proceso de validación de identidad."+
					newLine+newLine+
					"Debe concurrir a una de nuestras oficinas con la documentación para realizar la validación."+
					newLine+newLine+
					"Una vez realizada la validación le enviaremos un correo electrónico cuando esté listo para instalar.";
			break;
		case COMPLETADA:
			if (c.getTipo().equals(EnumTipoInstalacion.TOKEN)) {
				mensaje = "Su certificado se encuentra instalado en el TOKEN." + newLine + newLine+
						"Puede verlo, borrarlo o cambiar la contraseña desde la aplicación del TOKEN.";
			}
			else {				
				mensaje = "Su certificado se encuentra instalado en el equipo."+newLine+newLine+
						"Le sugerimos hacer un respaldo del mismo a un dispositivo extraíble.";
			}
			break;
		case HAY_CERTIFICADO:
			mensaje = "Su certificado está listo para ser instalado." + newLine + newLine+
							"Presione el botón de Instalar para finalizar el proceso.";
			break;
		default:
			break;
		}
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setHeaderText(encabezado);
		alert.setContentText(mensaje);
		alert.setTitle("Más información");
		alert.showAndWait();
	}

	/**
	 * Asks for confirmation first; the row leaves the table only when the stored request was
	 * actually deleted, so the table and the saved data agree.
	 */
	private void eliminar(TableRow<ModeloTabla> row) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Eliminar");
		alert.setHeaderText("ATENCIÓN: Eliminar la solicitud es irreversible!\r\n\r\nNo elimine la solicitud si no está seguro.");
		alert.setContentText("Desea eliminar la solicitud de todos modos?");
		alert.setTitle("Eliminar");
		Optional<ButtonType> result = alert.showAndWait();
		// Closing the dialog or pressing Cancel leaves the request untouched.
		if (result.isPresent() && result.get() == ButtonType.OK){     
			if (eliminarSolicitud(row.getItem().getSolicitud()))
				tblCodigos.getItems().remove(row.getItem());
		}
	}

	/**
	 * Runs the action whose label getAccion produced; states without a case do nothing, as their
	 * label is empty.
	 */
	private void procesarAccion(Solicitud c) {
		switch (c.getEstado()) {
			case MAIL_NO_VALIDADO:
				comprobarMailYSeguir(c);
				break;
			case NO_CERTIFICADO:
				mostrarPDF(c);
				break;
			case COMPLETADA:
				if (c.getTipo().equals(EnumTipoInstalacion.TOKEN))
					mostrarPDF(c);
				else
					exportarCertificado(c);
				break;
			case HAY_CERTIFICADO:
				instalarCertificado(c);
				break;
			default:
				break;
		}		
	}

	/**
	 * WINDOWS installs open the system certificate dialog through cmd.exe. Other types open the
	 * .p12 file, e.g. ruta "/home/u/firma" and id "123" give "/home/u/firma/123.p12" on Unix.
	 */
	private void exportarCertificado(Solicitud c) {
		try {
			if (c.getTipo().equals(EnumTipoInstalacion.WINDOWS)) {		
				Runtime.getRuntime().exec(new String[]{ "cmd.exe","/c","rundll32 inetcpl.cpl,LaunchSiteCertDialog" }); 
			} else {
				Actualizacion.ejecutarArchivo(c.getRuta()+File.separator+c.getIdSolicitud()+".p12");
			}
		} catch (Exception e) {
			Alerta.alerta(e, "No se pudo ejcutar gestor de certificados.");
		}
	}

	/**
	 * Gathers what the install needs by type: LOCAL asks for a folder (starting at the user's
	 * home) and then a password, TOKEN asks for the token password, and any other type asks for a
	 * password with an empty path. Any cancel returns before the state changes.
	 */
	private void instalarCertificado(Solicitud c) {
		String password = null;
		try {
			InstalacionCertificado instalacionCertificado = new InstalacionCertificado();
			if (c.getTipo() == EnumTipoInstalacion.LOCAL) {
				DirectoryChooser directoryChooser = new DirectoryChooser();
				directoryChooser.setTitle("Selecione carpeta de instalación");
				directoryChooser.setInitialDirectory(new File(System.getProperty("user.home")));
				File dir = directoryChooser.showDialog(null);
				if (dir == null)
					return;
				password = pedirContraseniaLocal(true);
				if (password == null)
					return;
				instalacionCertificado.instalarCertificado(c, dir.getAbsolutePath(), password);
			} else if (c.getTipo() == EnumTipoInstalacion.TOKEN) {
				password = pedirContraseniaToken();
				if (password == null)
					return;
				instalacionCertificado.instalarCertificado(c, "", password);
			} else {
				password = pedirContraseniaLocal(true);
				if (password == null)
					return;
				instalacionCertificado.instalarCertificado(c, "", password);
			}
			// Reached only after the install call returns without throwing; the request is then
			// marked COMPLETADA and saved, and any failure here shows the same install alert.
			c.setEstado(EnumEstadoSolicitud.COMPLETADA);
			ManejadorSolicitud.guardarSolicitud(c);			
			// Assumes the root holds a BorderPane with id pnlPrincipal; its children are cleared
			// before the start panel is set as the center.
			BorderPane pnlPrincipal = (BorderPane) PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");
			pnlPrincipal.getChildren().clear();
			pnlPrincipal.setCenter( PanelesSingleton.getInstance().getPnlInicio() );
		} catch (Exception ex) {
			Alerta.alerta(ex, "No se pudo instalar el certificado.");
		}
	}

	/**
	 * instalar true asks once, and false asks twice with matching enforced by the dialog. The
	 * result is trimmed, and a cancel or a blank entry gives null, e.g. "  abc " gives "abc" and "
	 * " gives null. The match check compares the untrimmed text.
	 */
	private String pedirContraseniaLocal(boolean instalar) {
		String texto = "";
		Optional<String> result;
		if (instalar) {
			texto = "Ingrese la contraseña de su firma digital.";
			result = pedirPassword(texto);
		}
		else {
			texto = "Elija una contraseña para su firma digital.\nEs importante que la recuerde porque se pedirá más adelante.";
			result = pedirPasswordDoble(texto);
		}
		if (result.isPresent() && !result.get().trim().isEmpty())
			return result.get().trim();
		return null;
	}

	/**
	 * Turns a failed delete into an alert and false, so eliminar keeps the row.
	 */
	private boolean eliminarSolicitud(Solicitud c) {
		try {
			ManejadorSolicitud.eliminarSolicitud(c);
			return true;
		} catch (Exception e) {
			Alerta.alerta(e, "No se pudo eliminar la solicitud.");
			return false;
		}
	}

	/**
	 * Only exceptions thrown while creating, configuring or starting PDFRun reach this catch.
	 */
	private void mostrarPDF(Solicitud c) {
		try {
			PDFRun miHilo = new PDFRun();
			miHilo.setSolicitud(c);
			miHilo.start();
		} catch (Exception e) {
			Alerta.alerta(e, "No se pudo generar el comprobante en PDF.");
		}		
	}

	/**
	 * Unlike the local prompt, a blank entry is not rejected here: OK with an empty field gives
	 * "", and only a cancel gives null.
	 */
	private String pedirContraseniaToken() {
		Optional<String> result = pedirPassword("Ingrese contraseña del token USB.");
		if (result.isPresent())
			return result.get().trim();
		return null;
	}

	/**
	 * The code is compared case-insensitively and untrimmed against the stored mail code, and
	 * cancelling the code dialog does nothing. TOKEN requests use the token password, and other
	 * types pick a new one through the double-entry dialog. A cancelled password returns before
	 * the pane refresh.
	 */
	private void comprobarMailYSeguir(Solicitud c) {
		TextInputDialog dialog = new TextInputDialog("");
		dialog.setTitle("Comprobación de e-mail");
		dialog.setHeaderText("Ingrese el número de constancia que se le envió a la casilla de correo "+ c.getEmail());
		dialog.setContentText("Código de constancia:");
		Optional<String> result = dialog.showAndWait();
		if (result.isPresent()){
		    if (result.get().equalsIgnoreCase(c.getConstanciaMail())) {
		    	try {
		    		String password = "";
					if (c.getTipo() == EnumTipoInstalacion.TOKEN) {
						password = pedirContraseniaToken();
						if (password == null)
							return;
					}
					else {
						password = pedirContraseniaLocal(false);
						if (password == null)
							return;
					}
					// The order matters: the certificate is requested first, the updated request
					// is saved only if that succeeds, and the PDF is shown last.
					c.solicitarCertificado(password);
					ManejadorSolicitud.guardarSolicitud(c);
					mostrarPDF(c);		
				} catch (CMWException e) {
					// A CMWException whose message has this text means no USB token drivers were
					// found, so the user is offered a driver install instead of a plain error.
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
    			// Runs after success and also after a handled CMWException, so the start panel is
    			// reloaded in both cases.
    			BorderPane pnlPrincipal = (BorderPane) PanelesSingleton.getInstance().getRoot().lookup("#pnlPrincipal");
    			pnlPrincipal.getChildren().clear();
    			pnlPrincipal.setCenter( PanelesSingleton.getInstance().getPnlInicio() );
		    } else {
		    	Alerta.alerta("El código ingresado no es válido.", null);
		    }
		}
	}

	/**
	 * The options come from the comma-separated "lista_drivers" property, with the first one
	 * preselected. Only the text before the first "-" of the chosen entry is passed on, e.g.
	 * "abc-Token X" passes "abc". Cancelling installs nothing.
	 */
	private void instalarDrivers() throws Exception {
		List<String> opciones = Arrays.asList(Configuration.getProperty("lista_drivers").split(","));
		ChoiceDialog<String> dialog = new ChoiceDialog<>(opciones.get(0), opciones);
		dialog.setTitle("Provedores disponibles");
		dialog.setHeaderText("No se detectaron controladores para los dispositivos USB soportados.\n"
				+ "Si lo desea puede intentar instalar alguno de la siguiente lista.");
		dialog.setContentText("Elija el tipo de token USB: ");
		Optional<String> result = dialog.showAndWait();
		if (result.isPresent()){
		    Actualizacion.instalarDriver(result.get().split("-")[0]);
		}		
	}

	private void verLocales() {
		String url = "https://www.servicio-postal.example/locales-de-correo";
		navegar(url);
	}

	private void verLicencias() {
		String url = "https://www.servicio-postal.example/sel/index.asp?pagVal=299";
		navegar(url);
	}
	
	private void verManual() {
		String url = "https://www.servicio-postal.example/sel/index.asp?pagVal=199#uso";
		navegar(url);
	}

	/**
	 * On Linux, xdg-open is used only if "which xdg-open" writes at least one byte to its output;
	 * elsewhere the URL goes to Desktop.browse when supported. Any exception becomes an alert
	 * naming the URL.
	 */
	private void navegar(String url) {
		try {
			if  ( DetectorOS.esLinux() ) {
				if (Runtime.getRuntime().exec(new String[]{"which", "xdg-open"}).getInputStream().read() !=-1) 
			        Runtime.getRuntime().exec(new String[] {"xdg-open", url});
				else
					Alerta.alerta("El sistema no puede abrir el navegador", null);
			} else {
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().browse(new URI(url));
				}
				else
					Alerta.alerta("El sistema no puede abrir el navegador", null);
			}
		} catch (Exception ex) {
			Alerta.alerta(ex, "No se pudo acceder a la url "+url);
		}				
	}

	/**
	 * OK returns the field text, which may be empty. Cancel or close makes the converter return
	 * null, so showAndWait gives an empty Optional.
	 */
	private Optional<String> pedirPassword(String texto) {
		Dialog<String> dialog = new Dialog<String>();
		dialog.setTitle("Ingreso de contraseña");
		dialog.setHeaderText(texto);
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		PasswordField pwd = new PasswordField();
		HBox content = new HBox();
		content.setAlignment(Pos.CENTER_LEFT);
		content.setSpacing(10);
		content.getChildren().addAll(new Label("Contraseña:"), pwd);
		dialog.getDialogPane().setContent(content);
		dialog.setResultConverter(buttonType -> {
			if (buttonType == ButtonType.OK) {
				return pwd.getText();
			}
			return null;
		});
		return dialog.showAndWait();
	}
	
	/**
	 * Only the first field's text is returned; the second exists only to confirm it.
	 */
	private Optional<String> pedirPasswordDoble(String texto) {
		Dialog<String> dialog = new Dialog<String>();
		dialog.setTitle("Ingreso de contraseña");
		dialog.setHeaderText(texto);
		dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
		PasswordField pwd = new PasswordField();
		PasswordField pwd2 = new PasswordField();
		Node okButton = dialog.getDialogPane().lookupButton(ButtonType.OK);
		// OK stays disabled until the first field is non-empty and equals the second, so an OK
		// result always has matching entries.
		okButton.disableProperty().bind(
					Bindings.or(pwd.textProperty().isEmpty(), pwd.textProperty().isNotEqualTo(pwd2.textProperty())));		  
		GridPane content = new GridPane();
		content.setVgap(10);
		content.setHgap(10);
		content.add(new Label("Contraseña:"), 0, 0);
		content.add(pwd, 1, 0);
		content.add(new Label("Repetir:"), 0, 1);
		content.add(pwd2, 1, 1);		
		ColumnConstraints column1 = new ColumnConstraints();
	    column1.setPercentWidth(30);
	    column1.setHalignment(HPos.RIGHT);
	    // Only the first column is constrained: labels take 30% of the width and are
	    // right-aligned, and the fields' column keeps default sizing.
	    content.getColumnConstraints().addAll(column1);
		dialog.getDialogPane().setContent(content);
		dialog.setResultConverter(buttonType -> {
			if (buttonType == ButtonType.OK) {
				return pwd.getText();
			}
			return null;
		});
		return dialog.showAndWait();
	}

}
