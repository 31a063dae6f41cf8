package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 机构动态详情
 */
public class OutnewsDetail {

	private String title; // 标题
	private String adtime; // 发布时间
	private String content; // 内容（html）

	public OutnewsDetail() {
	}

	/**
	 * A null object (no "OutnewsDetail" in the answer) leaves every field null.
	 */
	public OutnewsDetail(JSONObject json) {
		if (json != null) {
			title = json.optString("title");
			adtime = json.optString("adtime");
			content = json.optString("content");
		}
	}

	public String getTitle() {
		return title;
	}

	public String getAdtime() {
		return adtime;
	}

	public String getContent() {
		return content;
	}
}
