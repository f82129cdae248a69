// Stand-in for the app's web services (PhoneWebService.asmx): the HTTP server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for PhoneWebService.asmx. A POST is a SOAP 1.1 call: the first element in soap:Body
 * names the method (whatever the host or path), its child elements are the parameters. A GET of
 * HqPrice.ashx answers the market prices; any other GET serves a file from files/ by the last path
 * segment of the URL, else an image kept by UpLoadImage.
 *
 * Tests: {@code PhoneWebServiceServer s = PhoneWebServiceServer.start();} then point the JVM's
 * http.proxyHost / http.proxyPort at 127.0.0.1 / s.port(), and {@code s.stop()} at the end.
 * State lives in memory; every new server starts again from seed.json.
 */
public class PhoneWebServiceServer {

	public static final String SERVICE_NS = "http://service.example/";
	public static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final File dir;
	private final Map<String, SoapMethod> methods = new LinkedHashMap<String, SoapMethod>();
	private final StudyMethods study;
	private final QgptMethods qgpt;
	private final PetitionMethods petition;
	private final StatMethods stat;
	private final HqMethods hq;
	private HttpServer http;
	private ExecutorService executor;

	/** Loads the seed from dir/seed.json and registers the methods; does not listen yet. */
	public PhoneWebServiceServer(File dir) throws Exception {
		this.dir = dir;
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), UTF8));
		this.study = new StudyMethods(seed);
		study.registerAll(this);
		new PartyMethods(seed).registerAll(this);
		this.qgpt = new QgptMethods(seed);
		qgpt.registerAll(this);
		this.petition = new PetitionMethods(seed);
		petition.registerAll(this);
		this.stat = new StatMethods(seed, petition);
		stat.registerAll(this);
		this.hq = new HqMethods(seed);
		hq.registerAll(this);
	}

	/** Starts on 127.0.0.1 and a free port with the seed found by {@link #findDir()}. */
	public static PhoneWebServiceServer start() throws Exception {
		return start(findDir(), 0);
	}

	/** Starts with the seed of the given folder; port 0 picks a free port. */
	public static PhoneWebServiceServer start(File dir, int port) throws Exception {
		PhoneWebServiceServer server = new PhoneWebServiceServer(dir);
		server.listen(port);
		return server;
	}

	/** The stand-in's folder: stubs/server under the working directory (the project folder under Maven). */
	public static File findDir() throws FileNotFoundException {
		File dir = new File(System.getProperty("user.dir"), "stubs/server");
		if (new File(dir, "seed.json").isFile()) {
			return dir;
		}
		throw new FileNotFoundException("seed.json not found in " + dir);
	}

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			executor.shutdownNow();
			http = null;
		}
	}

	/** Adds (or replaces) a SOAP method. */
	public void register(SoapMethod method) {
		synchronized (methods) {
			methods.put(method.name(), method);
		}
	}

	/** The study methods and their kept state (for assertions). */
	public StudyMethods study() {
		return study;
	}

	/** The 群工 methods and their kept state (for assertions). */
	public QgptMethods qgpt() {
		return qgpt;
	}

	/** The petition and agency methods and their kept state (for assertions). */
	public PetitionMethods petition() {
		return petition;
	}

	/** The statistics, login, version and use-record methods and their kept state (for assertions). */
	public StatMethods stat() {
		return stat;
	}

	public File filesDir() {
		return new File(dir, "files");
	}

	private void serve(HttpExchange exchange) throws IOException {
		String verb = exchange.getRequestMethod();
		if ("POST".equalsIgnoreCase(verb)) {
			serveSoap(exchange);
		} else if ("GET".equalsIgnoreCase(verb)) {
			serveFile(exchange);
		} else {
			send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed".getBytes(UTF8));
		}
	}

	private void serveSoap(HttpExchange exchange) throws IOException {
		Element call;
		try {
			call = methodElement(readAll(exchange.getRequestBody()));
		} catch (Exception e) {
			call = null;
		}
		if (call == null) {
			sendFault(exchange, "soap:Client", "Bad SOAP request: no method element in soap:Body");
			return;
		}
		String name = call.getLocalName();
		SoapMethod method;
		synchronized (methods) {
			method = methods.get(name);
		}
		if (method == null) {
			sendFault(exchange, "soap:Client", "Unknown web method: " + name);
			return;
		}
		String result;
		try {
			result = method.call(params(call));
		} catch (Exception e) {
			sendFault(exchange, "soap:Server", name + " failed: " + e);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
				+ "<" + name + "Response xmlns=\"" + SERVICE_NS + "\">"
				+ "<" + name + "Result>" + escape(result == null ? "" : result) + "</" + name + "Result>"
				+ "</" + name + "Response></soap:Body></soap:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(UTF8));
	}

	private void sendFault(HttpExchange exchange, String code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
		send(exchange, 500, "text/xml; charset=utf-8", xml.getBytes(UTF8));
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		if ("HqPrice.ashx".equals(name)) {
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			try {
				send(exchange, 200, "application/json; charset=utf-8", hq.prices(query).getBytes(UTF8));
			} catch (Exception e) {
				send(exchange, 400, "text/plain; charset=utf-8", e.toString().getBytes(UTF8));
			}
			return;
		}
		File file = new File(filesDir(), name);
		boolean onDisk = name.length() > 0 && !name.equals(".") && !name.equals("..") && file.isFile();
		byte[] bytes = onDisk ? Files.readAllBytes(file.toPath()) : petition.upload(name);
		if (bytes == null) {
			send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + name).getBytes(UTF8));
			return;
		}
		send(exchange, 200, contentType(name), bytes);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		TYPES.put("jpg", "image/jpeg");
		TYPES.put("jpeg", "image/jpeg");
		TYPES.put("png", "image/png");
		TYPES.put("gif", "image/gif");
		TYPES.put("apk", "application/vnd.android.package-archive");
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		String type = TYPES.get(lower.substring(lower.lastIndexOf('.') + 1));
		return type == null ? "application/octet-stream" : type;
	}

	/** The first element inside soap:Body, or null. */
	static Element methodElement(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
			// not supported by this parser: entities are then just not expanded
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler()); // fail with an exception, print nothing
		Document doc = builder.parse(new ByteArrayInputStream(body));
		Element envelope = doc.getDocumentElement();
		Element soapBody = null;
		for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(n.getLocalName())) {
				soapBody = (Element) n;
				break;
			}
		}
		if (soapBody == null) {
			return null;
		}
		for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Child elements by local name; an xsi:nil="true" parameter reads as "". */
	static Map<String, String> params(Element call) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				params.put(n.getLocalName(), isNil((Element) n) ? "" : n.getTextContent());
			}
		}
		return params;
	}

	private static boolean isNil(Element e) {
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node a = attributes.item(i);
			if ("nil".equals(a.getLocalName()) && "true".equals(a.getNodeValue().trim())) {
				return true;
			}
		}
		return false;
	}

	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
