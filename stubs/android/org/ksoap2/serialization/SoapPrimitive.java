// Stand-in for ksoap2's SoapPrimitive, written for this app: the text of a <METHODResult>
// element; toString() gives that text ("" for an empty element).
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value == null ? "" : value;
	}

	@Override
	public String toString() {
		return value;
	}
}
