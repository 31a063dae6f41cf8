package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * One professional type of the "ceinProType" list that mbGetProTypeList returns.
 */
public class CeinProList {
	// 专业名称
	private String proName;
	// 专业代码
	private String proCode;

	public CeinProList() {
	}

	/**
	 * Missing keys become empty strings.
	 */
	public CeinProList(JSONObject json) {
		proName = json.optString("proName");
		proCode = json.optString("proCode");
	}

	public String getProName() {
		return proName;
	}

	public String getProCode() {
		return proCode;
	}

}
