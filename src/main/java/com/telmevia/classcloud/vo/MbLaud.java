/*
 * Wraps a response that carries only a Header, read from the "Header" key of the payload.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbLaud {
	private Header header;
	public MbLaud(){}
	public MbLaud(JSONObject payload) {
		super();
		this.header = new Header(payload.optJSONObject("Header"));
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}
}
