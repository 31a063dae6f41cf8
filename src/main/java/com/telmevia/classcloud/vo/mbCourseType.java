package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * One child category of the "CourseType" list that mbCourseTypeNewList returns for a parent id.
 */
public class mbCourseType {
	// 课程类型名称
	private String coursetypeName;
	// 课程类型编码
	private String coursetypeCode;

	public mbCourseType() {
	}

	/**
	 * Missing keys become empty strings.
	 */
	public mbCourseType(JSONObject json) {
		coursetypeName = json.optString("coursetypeName");
		coursetypeCode = json.optString("coursetypeCode");
	}

	public String getCoursetypeName() {
		return coursetypeName;
	}

	public String getCoursetypeCode() {
		return coursetypeCode;
	}

}
