/*
 * Wraps a response made of a Header node and a Num node, building both from the matching keys. The
 * Header node must be present, since the Header constructor reads its argument without a null
 * check.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: GetNum
 * </p>
 * <p>
 * Description: 接口返回的Header与Num
 * </p>
 */
public class GetNum {

	private Header header;
	private Num num;

	public GetNum(JSONObject jsonObject) {
		this.header = new Header(jsonObject.optJSONObject("Header"));
		this.num = new Num(jsonObject.optJSONObject("Num"));
	}

	public GetNum() {
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Num getNum() {
		return num;
	}

	public void setNum(Num num) {
		this.num = num;
	}

}
