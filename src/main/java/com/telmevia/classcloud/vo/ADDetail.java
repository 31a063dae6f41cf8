/*
 * Holds an ad's title and content read from a JSON object; a null object leaves both fields null
 * instead of empty strings.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 广告详情：标题与内容
 */
public class ADDetail {

	private String adTitle; // 广告标题
	private String adContent; // 广告内容

	public ADDetail() {
	}

	public ADDetail(JSONObject json) {
		if (json != null) {
			adTitle = json.optString("adTitle");
			adContent = json.optString("adContent");
		}
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdContent() {
		return adContent;
	}
}
