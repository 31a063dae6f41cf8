// Small replacement for ksoap2-android (not served by any reachable repository): posts a SOAP 1.1 envelope over HttpURLConnection.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private String url;
	private int timeout;
	/** Keeps the last request and answer text in requestDump / responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Posts the envelope with the given headers and puts the answer's single return value (a String)
	 * into envelope.bodyIn. A SOAP Fault or an HTTP error throws.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers) throws Exception {
		byte[] request = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
		if (headers != null) {
			for (HeaderProperty h : headers) {
				if (h.getValue() != null) {
					con.setRequestProperty(h.getKey(), h.getValue());
				}
			}
		}
		con.setFixedLengthStreamingMode(request.length);
		OutputStream out = con.getOutputStream();
		out.write(request);
		out.close();
		int code = con.getResponseCode();
		InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
		byte[] answer = in == null ? new byte[0] : readAll(in);
		con.disconnect();
		if (debug) {
			requestDump = new String(request, "UTF-8");
			responseDump = new String(answer, "UTF-8");
		}
		// A fault comes with HTTP 500: parse it first so its message is what is thrown.
		Element body = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(answer));
			body = (Element) doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		} catch (Exception e) {
			// not XML: the HTTP status tells
		}
		if (body == null) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		Element first = firstElement(body);
		if (first == null) {
			throw new IOException("empty SOAP body from " + url);
		}
		if ("Fault".equals(first.getLocalName())) {
			Node faultString = first.getElementsByTagName("faultstring").item(0);
			throw new IOException("SOAP Fault: " + (faultString == null ? first : faultString).getTextContent());
		}
		if (code >= 400) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		Element ret = firstElement(first);
		envelope.bodyIn = (ret == null ? first : ret).getTextContent();
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
