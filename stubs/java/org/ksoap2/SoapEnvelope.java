// Small replacement for ksoap2-android (not served by any reachable repository): the SOAP envelope's version and body.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request body (a SoapObject). */
	public Object bodyOut;
	/** The answer's return value, set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
