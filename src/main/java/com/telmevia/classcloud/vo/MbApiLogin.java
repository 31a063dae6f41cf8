/*
 * Splits a response into its Header and Login nodes and builds a Header and an ApiLogin from them.
 * Header dereferences its argument, so the Header node must be present.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 登陆的实体类
 * 
 */
public class MbApiLogin {

	private Header header; // 接口返回的命名空间
	private ApiLogin login;

	public MbApiLogin(JSONObject jsonObject) {

		this.header = new Header(jsonObject.optJSONObject("Header")); // Header
		this.login = new ApiLogin(jsonObject.optJSONObject("Login")); // Login
	}

	public MbApiLogin() {
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public ApiLogin getLogin() {
		return login;
	}

	public void setLogin(ApiLogin login) {
		this.login = login;
	}

}
