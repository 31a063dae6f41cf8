/*
 * Holds one course type, made of a name, a code and the 专业代码 it belongs to, read from a JSON
 * object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class courseType {
	// 课程类型名称
	private String coursetypeName;
	// 课程类型编码
	private String coursetypeCode;
	// 专业代码
	private String proCode;

	public courseType() {

	}

	/**
	 * Each value is copied with optString, so a missing key becomes "". The proCode here links the
	 * type to the professional type of the same code.
	 */
	public courseType(JSONObject json) {
		coursetypeName = json.optString("coursetypeName");
		coursetypeCode = json.optString("coursetypeCode");
		proCode = json.optString("proCode");
	}

	public String getCoursetypeName() {
		return coursetypeName;
	}

	public void setCoursetypeName(String coursetypeName) {
		this.coursetypeName = coursetypeName;
	}

	public String getCoursetypeCode() {
		return coursetypeCode;
	}

	public void setCoursetypeCode(String coursetypeCode) {
		this.coursetypeCode = coursetypeCode;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

}
