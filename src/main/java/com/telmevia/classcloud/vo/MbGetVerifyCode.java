/*
 * Holds a verification response: a Header and the VerifyData parsed from the given payload.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetVerifyCode {

	private Header header;
	/**
	 * Filled from the "VerifyData" key, even though the field and its accessors use a different
	 * name.
	 */
	private VerifyData verifyCode;

	public MbGetVerifyCode() {
		super();
	}
	/**
	 * The payload must be non-null. Missing keys pass null to the nested constructors.
	 */
	public MbGetVerifyCode(JSONObject payload) {
		super();
		this.header = new Header(payload.optJSONObject("Header"));
		this.verifyCode = new VerifyData(payload.optJSONObject("VerifyData"));
	}
	
	public Header getHeader() {
		return header;
	}
	public void setHeader(Header header) {
		this.header = header;
	}
	public VerifyData getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(VerifyData verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	
}
