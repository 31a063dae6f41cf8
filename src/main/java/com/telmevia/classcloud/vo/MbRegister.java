/*
 * Wraps a response holding only a Header, read from the payload's "Header" key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbRegister {
	
	private Header header;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}
	
	public MbRegister(){
		
	}
	
	/**
	 * The payload must be non-null for the lookup to run.
	 */
	public MbRegister(JSONObject payload) {
		super();
		this.header = new Header(payload.optJSONObject("Header"));
	}

}
