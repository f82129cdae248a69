// Stand-in for ksoap2's SoapSerializationEnvelope, written for this app (ZxWebServiceHelpor): it
// carries the SoapObject to send and hands back the result HttpTransportSE parsed.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * Recorded only: the request is always written in the .NET (document/literal) form, with the
	 * method element declaring its namespace as the default one for its parameters.
	 */
	public boolean dotNet;

	/** version: SoapEnvelope.VER11, the only version this stand-in speaks. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Returns the result of the last call (a SoapPrimitive whose toString() is the text of the
	 * result element), or null when the reply carried no result element.
	 *
	 * @throws SoapFault when the reply was a soap:Fault
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}
}
