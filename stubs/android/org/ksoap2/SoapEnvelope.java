// Stand-in for ksoap2's SoapEnvelope, written for this app (ZxWebServiceHelpor): it only holds the
// outgoing body and the parsed reply that HttpTransportSE exchanges over SOAP 1.1.
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in speaks. */
	public static final int VER11 = 110;

	/** The request body: an org.ksoap2.serialization.SoapObject. */
	public Object bodyOut;

	/** The parsed reply: a SoapPrimitive with the result text, a SoapFault, or null. */
	public Object bodyIn;
}
