/*
 * Wraps a response that carries only a Header node, whose operTag reports the outcome. The node
 * must exist, because Header reads it without a null check.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 账号绑定的实体类
 * 
 */
public class MbChangeRegister {

	private Header header; // 接口返回的命名空间

	public MbChangeRegister(JSONObject jsonObject) {

		this.header = new Header(jsonObject.optJSONObject("Header"));
	}

	public MbChangeRegister() {
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

}
