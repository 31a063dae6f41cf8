/*
 * Holds one resource-list entry: its data code, title and release time as strings copied from
 * JSON.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 资源中心的资料列表项
 */
public class DataCell {

	private String dataCode; // 资料编号
	private String title; // 标题
	private String releaseTime; // 发布时间

	public DataCell() {
	}

	/**
	 * Missing keys become empty strings; a null object is not handled.
	 */
	public DataCell(JSONObject json) {
		dataCode = json.optString("dataCode");
		title = json.optString("title");
		releaseTime = json.optString("releaseTime");
	}

	public String getDataCode() {
		return dataCode;
	}

	public String getTitle() {
		return title;
	}

	public String getReleaseTime() {
		return releaseTime;
	}
}
