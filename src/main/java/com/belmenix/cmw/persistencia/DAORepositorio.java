package com.belmenix.cmw.persistencia;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.Solicitud;

import java.security.KeyPair;
import java.security.PrivateKey;

/**
 * Storage for requests and key material. For the file-based implementation, setPassword must be
 * called before key stores are read or written.
 */
public interface DAORepositorio {	
	/**
	 * Genera un par de llaves rsa
	 * @return KeyPair
	 * @throws CMWException
	 */
	public KeyPair generarClaves() throws CMWException;
	
	/**
	 * Almacena la solicitud enviada en el archivo de solicitudes
	 * @param solicitud
	 */
	public void guardarSolicitud(Solicitud solicitud) throws CMWException;
	
	/**
	 * Obtiene el certificado proporcionado desde una entidad certificadora 
	 * y lo almacen fisicamente en el token o mediante un almacen de certificados PKCS12
	 * @param certificado
	 * @param password
	 * @param webIDSolicitud
	 * @param idSolicitud
	 * @param ruta
	 * @throws CMWException
	 */
	public void instalarCertificado(String certificado, String password, String webIDSolicitud, String idSolicitud, String ruta) throws CMWException;

	/**
	 * Obtiene la clave privada del almacen de certificados
	 * @param id
	 * @return PrivateKey
	 * @throws CMWException
	 */
	public PrivateKey obtenerClavePrivada(String id) throws CMWException;

	/**
	 * Almacena un par de claves en un almacen de certificados PKCS12
	 * @param claves
	 * @param nombre
	 * @throws CMWException
	 */
	public void guardarClaves(KeyPair claves, String nombre) throws CMWException;
	
	/**
	 * Takes a name, unlike generarClaves(). DAOLocal returns null for it.
	 */
	public KeyPair generarClaves(String nombre) throws CMWException;

	/**
	 * Elimina la solicitud enviada al servicio web 
	 * @param solicitud
	 * @throws CMWException
	 */
	public void eliminarSolicitud(Solicitud solicitud) throws CMWException;

	/**
	 * Contraseña del almacén de claves (o PIN del token)
	 * @param password
	 */
	public void setPassword(String password);
}
