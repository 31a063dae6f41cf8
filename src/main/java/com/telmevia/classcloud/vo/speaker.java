/*
 * Holds one speaker-list entry: ID, avatar URL, name, title, organisation, sex, main course and
 * summary, all strings copied from a JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 名师（演讲人）列表项
 */
public class speaker {

	/**
	 * The list entry's ID, a field SpeakerInfo does not have.
	 */
	private String speakerCeinID; // 名师ID
	private String headUrl; // 头像url
	private String name; // 姓名
	private String title; // 职称
	private String orgName; // 所属机构
	private String sex; // 性别
	private String course; // 主讲课程
	private String summary; // 简介

	public speaker() {
	}

	/**
	 * The object must not be null; each missing key becomes an empty string, and non-string values
	 * are stored as their text.
	 */
	public speaker(JSONObject json) {
		speakerCeinID = json.optString("speakerCeinID");
		headUrl = json.optString("headUrl");
		name = json.optString("name");
		title = json.optString("title");
		orgName = json.optString("orgName");
		sex = json.optString("sex");
		course = json.optString("course");
		summary = json.optString("summary");
	}

	public String getSpeakerCeinID() {
		return speakerCeinID;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getSex() {
		return sex;
	}

	public String getCourse() {
		return course;
	}

	public String getSummary() {
		return summary;
	}
}
