// Small replacement for ksoap2-android (not served by any reachable repository): writes the request envelope, holds the answer.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Whether parameters are namespace-qualified (.NET services); false leaves them unqualified. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The single return value of the answer. */
	public Object getResponse() {
		return bodyIn;
	}

	/** The SOAP 1.1 request: the body element is the method, one child element per parameter. */
	public String toXml() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = dotNet ? "n0:" + body.getPropertyName(i) : body.getPropertyName(i);
			Object value = body.getProperty(i);
			sb.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()));
			sb.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
