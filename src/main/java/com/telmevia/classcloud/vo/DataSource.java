package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 资源中心的资料详情
 */
public class DataSource {

	private String title; // 标题
	private String releaseTime; // 发布时间
	private String content; // 内容（html）
	private String dataUrl; // 附件地址

	public DataSource() {
	}

	/**
	 * A null object (no "DataSource" in the answer) leaves every field null.
	 */
	public DataSource(JSONObject json) {
		if (json != null) {
			title = json.optString("title");
			releaseTime = json.optString("releaseTime");
			content = json.optString("content");
			dataUrl = json.optString("dataUrl");
		}
	}

	public String getTitle() {
		return title;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getContent() {
		return content;
	}

	public String getDataUrl() {
		return dataUrl;
	}
}
