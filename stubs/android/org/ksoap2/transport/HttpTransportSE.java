// Stand-in for ksoap2's HttpTransportSE, written for this app (ZxWebServiceHelpor): a small SOAP 1.1
// client. call() writes the envelope's SoapObject as a .NET-style request, POSTs it over the
// connection from getServiceConnection() (which subclasses override), and parses the reply into
// envelope.bodyIn: a SoapPrimitive holding the text of the result element, or a SoapFault.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected String url;

	/** Recorded only; this stand-in keeps no request or response dumps. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Makes the call. A null property value is written as {@code <name xsi:nil="true" />}.
	 *
	 * @throws IOException on a network error, an HTTP status other than 200 or 500, or a reply
	 *             that is not a SOAP envelope (a soap:Fault is not thrown here but by
	 *             getResponse())
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		if (!(envelope.bodyOut instanceof SoapObject)) {
			throw new IOException("envelope.bodyOut is not a SoapObject");
		}
		byte[] request = writeRequest((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		envelope.bodyIn = null;
		ServiceConnection connection = getServiceConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.connect();
			OutputStream out = connection.openOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in;
			if (status == 200) {
				in = connection.openInputStream();
			} else if (status == 500) {
				in = connection.getErrorStream();
			} else {
				throw new IOException("HTTP " + status + " from " + url);
			}
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + url + " without a body");
			}
			envelope.bodyIn = parseReply(readAll(in));
		} finally {
			connection.disconnect();
		}
	}

	protected ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url, 20 * 1000);
	}

	private static String writeRequest(SoapObject body) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
		xml.append("<soap:Body>");
		xml.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			Object value = body.getProperty(i);
			if (value == null) {
				xml.append('<').append(name).append(" xsi:nil=\"true\" />");
			} else {
				xml.append('<').append(name).append('>').append(escape(String.valueOf(value)));
				xml.append("</").append(name).append('>');
			}
		}
		xml.append("</").append(body.getName()).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		return xml.toString();
	}

	private static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\r':
				out.append("&#13;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Returns a SoapPrimitive, a SoapFault, or null when the body holds no result element. */
	private static Object parseReply(byte[] reply) throws IOException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(reply), null);
			if (parser.nextTag() != XmlPullParser.START_TAG || !isEnv(parser, "Envelope")) {
				throw new IOException("reply is not a SOAP envelope");
			}
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (isEnv(parser, "Body")) {
					return parseBody(parser);
				}
				skip(parser);
			}
			throw new IOException("SOAP envelope without a Body");
		} catch (XmlPullParserException e) {
			IOException io = new IOException("reply is not a SOAP envelope: " + e.getMessage());
			io.initCause(e);
			throw io;
		}
	}

	private static Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return null;
		}
		if (isEnv(parser, "Fault")) {
			String code = null;
			String string = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("faultcode".equals(parser.getName())) {
					code = readText(parser);
				} else if ("faultstring".equals(parser.getName())) {
					string = readText(parser);
				} else {
					skip(parser);
				}
			}
			return new SoapFault(code, string);
		}
		// Inside <METHODResponse>: the first child is <METHODResult>.
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return null;
		}
		return new SoapPrimitive(readText(parser));
	}

	private static boolean isEnv(XmlPullParser parser, String name) {
		return ENV.equals(parser.getNamespace()) && name.equals(parser.getName());
	}

	/** From a start tag to its end tag, returns all the text inside it. */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = parser.getDepth();
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				return text.toString();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new IOException("SOAP reply ends early");
			}
		}
	}

	/** From a start tag, moves past its end tag. */
	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		readText(parser);
	}
}
