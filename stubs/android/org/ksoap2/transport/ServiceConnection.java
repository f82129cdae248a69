// Stand-in for ksoap2's ServiceConnection, written for this app: the one HTTP exchange that
// HttpTransportSE.call() makes, with only the operations call() needs.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceConnection {

	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String name, String value) throws IOException;

	void connect() throws IOException;

	OutputStream openOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	InputStream openInputStream() throws IOException;

	/** The body of an error reply (such as HTTP 500), or null when there is none. */
	InputStream getErrorStream();

	void disconnect();
}
