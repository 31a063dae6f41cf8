package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * Response wrapper pairing the header with the version read from "Version".
 */
public class MbGetVersion {

	private Header header;
	private Version version;

	public MbGetVersion() {
	}

	public MbGetVersion(JSONObject payload) {
		this.header = new Header(payload.optJSONObject("Header"));
		this.version = new Version(payload.optJSONObject("Version"));
	}

	public Header getHeader() {
		return header;
	}

	public Version getVersion() {
		return version;
	}
}
