// Stand-in for ksoap2's ServiceConnectionSE, written for this app: a ServiceConnection over
// java.net.HttpURLConnection. It opens the URL without an explicit Proxy, so the JVM's
// http.proxyHost/http.proxyPort settings apply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnectionSE implements ServiceConnection {

	private final HttpURLConnection connection;

	/** Opens (but does not yet connect) url; timeout is both the connect and the read timeout, in ms. */
	public ServiceConnectionSE(String url, int timeout) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
	}

	@Override
	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	@Override
	public void setRequestProperty(String name, String value) {
		connection.setRequestProperty(name, value);
	}

	@Override
	public void connect() throws IOException {
		connection.connect();
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	@Override
	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public InputStream getErrorStream() {
		return connection.getErrorStream();
	}

	@Override
	public void disconnect() {
		connection.disconnect();
	}
}
