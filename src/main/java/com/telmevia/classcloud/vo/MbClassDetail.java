/*
 * Parses a class-detail response. It reads the Header node first, then the OutClassDetail node,
 * from which it takes the class code and builds a ClassDetail from the nested ClassDetail object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 精品班级详情页实体类
 */
public class MbClassDetail {

	private Header header; // 接口返回的命名空间
	private ClassDetail classDetail; // 班级详情
	private String classCode; // 班级编号

	public MbClassDetail(JSONObject jsonObject) {

		this.header = new Header(jsonObject.optJSONObject("Header")); // Header
		// OutClassDetail must be a JSON object. If it is missing, jsonObj is null and the next
		// line throws a NullPointerException.
		JSONObject jsonObj = jsonObject.optJSONObject("OutClassDetail");
		this.classCode = jsonObj.optString("classCode");
		this.classDetail = new ClassDetail(jsonObj.optJSONObject("ClassDetail"));
	}

	public MbClassDetail() {
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public ClassDetail getClassDetail() {
		return classDetail;
	}

	public void setClassDetail(ClassDetail classDetail) {
		this.classDetail = classDetail;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
}
