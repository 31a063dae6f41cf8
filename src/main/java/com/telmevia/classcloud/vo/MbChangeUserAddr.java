/*
 * Splits a response into a Header and a ChangeAddr, each built from the node of the same name.
 * Header reads its argument without a null check, so a response that lacks a Header node fails
 * during construction.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbChangeUserAddr {

	private Header header; // 接口返回的命名空间
	private ChangeAddr changeAddr; // 修改地址的结果

	public MbChangeUserAddr(JSONObject jsonObject) {

		this.header = new Header(jsonObject.optJSONObject("Header")); // Header
		this.changeAddr = new ChangeAddr(jsonObject.optJSONObject("ChangeAddr")); // ChangeAddr
	}

	public MbChangeUserAddr() {
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public ChangeAddr getChangeAddr() {
		return changeAddr;
	}

	public void setChangeAddr(ChangeAddr changeAddr) {
		this.changeAddr = changeAddr;
	}
}
