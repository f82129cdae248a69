// Stand-in for ksoap2's SoapFault, written for this app: the soap:Fault of a reply, thrown by
// SoapSerializationEnvelope.getResponse(). It is an IOException, as in ksoap2.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
	}
}
