/*
 * Holds one picture's index and URL as strings; a null JSON object leaves both null, and a missing
 * key gives an empty string.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 课程图片：序号与图片地址
 */
public class Images {

	private String index; // 图片序号
	private String url; // 图片url

	public Images() {
	}

	public Images(JSONObject json) {
		if (json != null) {
			index = json.optString("index");
			url = json.optString("url");
		}
	}

	public String getIndex() {
		return index;
	}

	public String getUrl() {
		return url;
	}
}
