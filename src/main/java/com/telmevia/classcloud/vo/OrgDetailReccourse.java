/*
 * Holds one recommended or popular course of an organisation's detail, filled either from JSON or
 * with fixed sample values.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 机构详情中的推荐课程、热门课程
 */
public class OrgDetailReccourse {

	private String courseCode; // 课程编号
	private String courseImg; // 课程图标url
	private String courseName; // 课程名称
	private String orgCeinID; // 机构ID

	public OrgDetailReccourse() {
	}

	/**
	 * json must not be null; missing keys give empty strings.
	 */
	public OrgDetailReccourse(JSONObject json) {
		courseCode = json.optString("courseCode");
		courseImg = json.optString("courseImg");
		courseName = json.optString("courseName");
		orgCeinID = json.optString("orgCeinID");
	}

	/**
	 * 本地示例数据
	 */
	public void setData() {
		// Overwrites all four fields with fixed sample values, replacing anything read from JSON.
		courseCode = "100";
		courseImg = "http://api.cloudclass.example:801/images/course.png";
		courseName = "示例课程";
		orgCeinID = "10042";
	}

	public String getCourseCode() {
		return courseCode;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	/**
	 * The only setter, so orgCeinID can be replaced after parsing while the other fields stay as
	 * read.
	 */
	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}
}
