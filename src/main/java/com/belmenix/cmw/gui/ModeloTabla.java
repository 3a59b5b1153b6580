/*
 * Immutable row for a JavaFX table of requests: the constructor takes the request, its already
 * formatted texts and an action button, and the getters only return them.
 */
package com.belmenix.cmw.gui;

import com.belmenix.cmw.log.Solicitud;

import javafx.scene.control.Button;

/**
 * Una fila de la tabla de solicitudes de la pantalla de inicio.
 */
public class ModeloTabla {

	private final Solicitud solicitud;
	private final String codigo;
	private final String fecha;
	private final String tipo;
	private final String estado;
	private final Button accion;

	/**
	 * Values are stored as passed, nulls included; fecha must already be formatted for display,
	 * since no conversion happens here.
	 */
	public ModeloTabla(Solicitud solicitud, String codigo, String fecha, String tipo, String estado, Button accion) {
		this.solicitud = solicitud;
		this.codigo = codigo;
		this.fecha = fecha;
		this.tipo = tipo;
		this.estado = estado;
		this.accion = accion;
	}

	public Solicitud getSolicitud() {
		return solicitud;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getFecha() {
		return fecha;
	}

	public String getTipo() {
		return tipo;
	}

	public String getEstado() {
		return estado;
	}

	public Button getAccion() {
		return accion;
	}
}
