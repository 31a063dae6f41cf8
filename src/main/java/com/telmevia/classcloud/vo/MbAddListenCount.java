/*
 * Wraps a response that carries only a Header node. That node must be present, since Header reads
 * its argument without a null check.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbAddListenCount {

	private Header header; // 接口返回的命名空间

	public MbAddListenCount(JSONObject jsonObject) {

		this.header = new Header(jsonObject.optJSONObject("Header")); // Header
	}

	public MbAddListenCount() {
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
