/*
 * Checks how InstalacionCertificado reads a certificate from a page. Each test overrides
 * consultarCertificado in an anonymous subclass to return fixed HTML, so certificadoListo and
 * obtenerCertificado parse that text. The pages differ only in the input's name, value and letter
 * case, and the tests fix which of them yield a certificate.
 */
package com.belmenix.cmw.log.tests;

import com.belmenix.cmw.log.CMWException;
import com.belmenix.cmw.log.InstalacionCertificado;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class InstalacionCertificadoTest {

	@Test
	void testCertificadoListo() {
		InstalacionCertificado ins = new InstalacionCertificado() {
			@Override
			protected String consultarCertificado(String idSolicitud) throws CMWException {
				return
						"<body>" + 
						"<div NAME=\"certificadoBase64\"/>"+
						"<input name=\"certificadoBase64\" value=\"certificado\"/>";
			}
		};
		try {
			// This page has a lowercase input named certificadoBase64, and certificadoListo must
			// report it as ready.
			Assertions.assertTrue(ins.certificadoListo("123"));
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
	}
	@Test
	void testInstalarCertificado() {
		InstalacionCertificado ins = new InstalacionCertificado() {
			@Override
			protected String consultarCertificado(String idSolicitud) throws CMWException {
				return
						"<body>" + 
						"<div NAME=\"certificadoBase64\"/>"+
						"<input name=\"certificadoBase64\" value=\"certificado\"/>";
			}
		};
		try {
			// obtenerCertificado must return exactly the input's value attribute, "certificado".
			Assertions.assertEquals("certificado",ins.obtenerCertificado("123"));
		} catch (CMWException e) {
			Assertions.fail(e.getMessage());
		}
	}
	@Test
	void testInstalarCertificadoError() {
		InstalacionCertificado ins = new InstalacionCertificado() {
			@Override
			protected String consultarCertificado(String idSolicitud) throws CMWException {
				return
						"<body>" + 
						"<div NAME=\"NOcertificadoBase64\"/>"+
						"<input name=\"certificadoBase64\" value=\"NOcertificado\"/>";
			}
		};
		try {
			ins.obtenerCertificado("123");
		} catch (CMWException e) {
			// The expected text must match the CMWException message exactly, including the "Al
			// realizar la solicitud: " prefix.
			Assertions.assertEquals("Al realizar la solicitud: El Correo no devolvió un certificado.",e.getMessage());
		}
	}
	@Test
	void testPaginaSinElCampo() {
		InstalacionCertificado ins = new InstalacionCertificado() {
			@Override
			protected String consultarCertificado(String idSolicitud) throws CMWException {
				return
						"<body>" + 
						"<div NAME=\"certificadoBase64\"/>"+
						"<INPUT NAME=\"certificadoBase64\" VALUE=\"certificado\"/>";
			}
		};
		// The page matches the success case except that INPUT, NAME and VALUE are in capitals. The
		// test requires this page to be treated as having no certificate and to throw.
		CMWException e = Assertions.assertThrows(CMWException.class, () -> ins.obtenerCertificado("123"));
		Assertions.assertEquals("Al realizar la solicitud: El Correo no devolvió un certificado.",e.getMessage());
	}
	
}
