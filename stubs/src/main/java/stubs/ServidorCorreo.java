package stubs;

/*
 * Stand-in of the postal service's certification authority web site and of its downloads server,
 * on 127.0.0.1 only, for runs and tests of CMW on this machine.
 *
 * The authority (/correo/): takes the e-mail validation and "sends" the constancia code by printing
 * it on this console; takes the request, checks that its PKCS#10 parses and that its signature holds,
 * and stores it under a new idSolicitud; the operator page (/correo/operador) checks a request's
 * identity and issues its certificate, signed with this stand-in's own CA key; answers the receipt
 * and the certificate page of a request from what it stored. Everything lives in memory.
 * The downloads (/descargas/): the files of the folder given (stubs/descargas by default).
 *
 * java -jar stubs/target/stubs.jar [port (18080)] [downloads folder (stubs/descargas)]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

public class ServidorCorreo {

	/** Price of each certificate type (the form's tipoCertificado), in pesos. */
	private static final Map<String, String> IMPORTES = Map.of("pers", "1.250", "persA", "2.100", "uni", "1.600",
			"uniA", "2.700", "jur", "2.300", "jurA", "3.900");

	private static final SecureRandom AZAR = new SecureRandom();
	private static final X500Name EMISOR = new X500Name("C=UY, O=Servicio Postal (stand-in), CN=Autoridad Certificadora de prueba");

	private final KeyPair claveCA;
	private final Path descargas;
	/** Validated e-mails, with their webid. */
	private final Map<String, String> mails = new HashMap<>();
	private final Map<String, Solicitud> solicitudes = new LinkedHashMap<>();

	private static class Solicitud {
		String id;
		String tipoCertificado;
		Map<String, String> datos;
		PKCS10CertificationRequest pkcs10;
		String certificado;
	}

	public ServidorCorreo(Path descargas) throws Exception {
		KeyPairGenerator generador = KeyPairGenerator.getInstance("RSA");
		generador.initialize(2048);
		this.claveCA = generador.generateKeyPair();
		this.descargas = descargas;
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Path descargas = Paths.get(args.length > 1 ? args[1] : "stubs/descargas");
		ServidorCorreo correo = new ServidorCorreo(descargas);
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/correo/", correo::correo);
		servidor.createContext("/descargas/", correo::descargas);
		servidor.start();
		System.out.println("Correo (stand-in) en http://127.0.0.1:" + puerto + "/correo/ , operador: http://127.0.0.1:"
				+ puerto + "/correo/operador , descargas de " + descargas.toAbsolutePath());
	}

	private void descargas(HttpExchange http) throws IOException {
		String nombre = http.getRequestURI().getPath().substring("/descargas/".length());
		Path archivo = descargas.resolve(nombre).normalize();
		if (nombre.isEmpty() || !archivo.startsWith(descargas.normalize()) || !Files.isRegularFile(archivo)) {
			responder(http, 404, "No existe " + nombre);
			return;
		}
		byte[] contenido = Files.readAllBytes(archivo);
		http.sendResponseHeaders(200, contenido.length);
		try (OutputStream out = http.getResponseBody()) {
			out.write(contenido);
		}
	}

	private synchronized void correo(HttpExchange http) throws IOException {
		try {
			String pagina = http.getRequestURI().getPath().substring("/correo/".length());
			Map<String, String> datos = formulario(http.getRequestURI().getRawQuery());
			datos.putAll(formulario(new String(http.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (pagina.matches("correoCertSL_(PE_S|UNI2|JUR_S)"))
				responder(http, 200, validarMail(datos));
			else if (pagina.matches("correoCertSL_(PE_SEE|UNI4|JUR_SEE)"))
				responder(http, 200, pedirCertificado(pagina, datos));
			else if (pagina.equals("comprobante") || pagina.matches("correoCertSL_(PE_SEEE|UNI5|JUR_SEEE)"))
				responder(http, 200, comprobante(solicitudes.get(datos.get("idSolicitud"))));
			else if (pagina.equals("consultarCertificado"))
				responder(http, 200, consultarCertificado(solicitudes.get(datos.get("idSolicitud"))));
			else if (pagina.equals("operador"))
				responder(http, 200, operador(datos.get("emitir")));
			else
				responder(http, 404, "No existe la página " + pagina);
		} catch (Exception e) {
			e.printStackTrace();
			responder(http, 500, "Error: " + e);
		}
	}

	/** Step 1: keeps the e-mail as validated under a new webid and "sends" it the constancia code. */
	private String validarMail(Map<String, String> datos) {
		String mail = datos.get("mail");
		String constancia = datos.get("constancia");
		if (mail == null || mail.isBlank() || constancia == null || constancia.isBlank())
			return pagina("Faltan el e-mail o el código de constancia.");
		String webid = codigo("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ", 10);
		mails.put(mail, webid);
		System.out.println("E-mail a " + mail + " (" + datos.get("titulo") + "): su código de constancia es " + constancia
				+ " (webid " + webid + ")");
		return pagina("Le enviamos un correo electrónico con el código de constancia."
				+ "<div id=\"column-1\"><table><tr><td>webid=" + webid + "</td></tr></table></div>");
	}

	/** Step 2: a request of a validated e-mail, with a PKCS#10 whose signature holds, gets an idSolicitud. */
	private String pedirCertificado(String pagina, Map<String, String> datos) {
		if (!mails.containsKey(datos.get("email")))
			return pagina("El e-mail " + html(datos.get("email")) + " no fue validado.");
		Solicitud solicitud = new Solicitud();
		try {
			solicitud.pkcs10 = new PKCS10CertificationRequest(Base64.getDecoder().decode(datos.get("pkcs10")));
			if (!solicitud.pkcs10.isSignatureValid(new JcaContentVerifierProviderBuilder().build(solicitud.pkcs10.getSubjectPublicKeyInfo())))
				return pagina("La firma del pedido PKCS#10 no es válida.");
		} catch (Exception e) {
			return pagina("El pedido PKCS#10 no es válido: " + html(String.valueOf(e.getMessage())));
		}
		solicitud.id = codigo("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 2) + codigo("0123456789", 6) + codigo("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 4);
		solicitud.tipoCertificado = datos.get("tipoCertificado");
		solicitud.datos = datos;
		solicitudes.put(solicitud.id, solicitud);
		System.out.println("Solicitud " + solicitud.id + " de " + solicitud.pkcs10.getSubject() + " (" + datos.get("titulo") + ")");
		String paso3 = pagina.replace("UNI4", "UNI5").replace("SEE", "SEEE");
		return pagina("Su solicitud fue registrada. <a href=\"" + paso3 + "?idSolicitud=" + solicitud.id
				+ "\">Imprimir comprobante</a>");
	}

	private String comprobante(Solicitud solicitud) {
		if (solicitud == null)
			return pagina("No existe la solicitud.");
		return pagina("<table><tr><td>Solicitud</td><td>" + solicitud.id + "</td></tr>"
				+ "<tr><td>" + html(solicitud.datos.get("titulo")) + "</td><td class=\"Importe\">$ "
				+ IMPORTES.getOrDefault(solicitud.tipoCertificado, "1.250") + " (Pesos Uruguayos)</td></tr>"
				+ "<tr><td valign=\"top\"><p class=\"Texto\">Presente este comprobante y su documento de identidad en un local del Correo."
				+ "<li class=\"Texto\">El importe se paga al validar la identidad.</li>"
				+ "<li class=\"Texto\">El comprobante vence a los 30 d&iacute;as.</li></p></td></tr></table>");
	}

	private String consultarCertificado(Solicitud solicitud) {
		if (solicitud == null)
			return pagina("No existe la solicitud.");
		if (solicitud.certificado == null)
			return pagina("La solicitud " + solicitud.id + " está en proceso de validación de identidad.");
		return pagina("<div NAME=\"certificadoBase64\"/><input name=\"certificadoBase64\" value=\"" + solicitud.certificado + "\"/>");
	}

	/** Operator page: lists the requests; "emitir" checks the identity of one and issues its certificate. */
	private String operador(String emitir) throws Exception {
		Solicitud solicitud = solicitudes.get(emitir);
		if (solicitud != null && solicitud.certificado == null) {
			solicitud.certificado = Base64.getEncoder().encodeToString(emitir(solicitud));
			System.out.println("Certificado emitido para la solicitud " + solicitud.id);
		}
		StringBuilder filas = new StringBuilder("<table border=\"1\"><tr><th>idSolicitud</th><th>Titular</th><th>Tipo</th><th>E-mail</th><th>Estado</th></tr>");
		for (Solicitud s : solicitudes.values()) {
			filas.append("<tr><td>").append(s.id).append("</td><td>").append(html(s.pkcs10.getSubject().toString()))
					.append("</td><td>").append(html(s.datos.get("titulo"))).append("</td><td>").append(html(s.datos.get("email")))
					.append("</td><td>").append(s.certificado != null ? "emitido"
							: "<form method=\"post\"><input type=\"hidden\" name=\"emitir\" value=\"" + s.id
									+ "\"/><button>Identidad validada: emitir certificado</button></form>")
					.append("</td></tr>");
		}
		return pagina("<h1>Operador</h1>" + filas + "</table>");
	}

	private byte[] emitir(Solicitud solicitud) throws Exception {
		Date desde = new Date();
		int anos = solicitud.tipoCertificado != null && solicitud.tipoCertificado.endsWith("A") ? 2 : 1;
		Date hasta = new Date(desde.getTime() + anos * 365L * 24 * 3600 * 1000);
		X509v3CertificateBuilder certificado = new JcaX509v3CertificateBuilder(EMISOR, new BigInteger(64, AZAR), desde, hasta,
				solicitud.pkcs10.getSubject(), new JcaPKCS10CertificationRequest(solicitud.pkcs10).getPublicKey())
				.addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
				.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
		ContentSigner firmante = new JcaContentSignerBuilder("SHA256withRSA").build(claveCA.getPrivate());
		return certificado.build(firmante).getEncoded();
	}

	private static String codigo(String letras, int largo) {
		StringBuilder codigo = new StringBuilder();
		for (int i = 0; i < largo; i++)
			codigo.append(letras.charAt(AZAR.nextInt(letras.length())));
		return codigo.toString();
	}

	private static Map<String, String> formulario(String texto) {
		Map<String, String> datos = new HashMap<>();
		if (texto == null || texto.isEmpty())
			return datos;
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0)
				datos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
						URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
		}
		return datos;
	}

	private static String html(String texto) {
		return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String pagina(String cuerpo) {
		return "<html><head><meta charset=\"utf-8\"><title>Firma Digital</title></head><body>" + cuerpo + "</body></html>";
	}

	private static void responder(HttpExchange http, int estado, String texto) throws IOException {
		byte[] contenido = texto.getBytes(StandardCharsets.UTF_8);
		http.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		http.sendResponseHeaders(estado, contenido.length);
		try (OutputStream out = http.getResponseBody()) {
			out.write(contenido);
		}
	}
}
