/*
 * Holds one speaker's detail (name, title, city, e-mail, home page, summary, organisation ID and
 * avatar URL) as strings read from a JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 名师（演讲人）详细信息
 */
public class SpeakerInfo {

	private String name; // 姓名
	private String title; // 职称
	private String city; // 城市
	private String email; // 邮箱
	private String home; // 个人主页
	private String summary; // 简介
	private String orgCeinID; // 所属机构ID
	private String headUrl; // 头像url

	public SpeakerInfo() {
	}

	/**
	 * A null object leaves all eight fields null; a present object gives empty strings for any
	 * missing key, never null.
	 */
	public SpeakerInfo(JSONObject json) {
		if (json != null) {
			name = json.optString("name");
			title = json.optString("title");
			city = json.optString("city");
			email = json.optString("email");
			home = json.optString("home");
			summary = json.optString("summary");
			orgCeinID = json.optString("orgCeinID");
			headUrl = json.optString("headUrl");
		}
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getCity() {
		return city;
	}

	public String getEmail() {
		return email;
	}

	public String getHome() {
		return home;
	}

	public String getSummary() {
		return summary;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
