/*
 * Holds one page of free courses from a JSON response, building a Courses object for each entry of
 * the courses node and keeping the paging values as strings.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: FreeCourse
 * </p>
 * <p>
 * Description: 免费课程
 * </p>
 */
public class FreeCourse {
	private ArrayList<Courses> courses; // 课程集合
	private String curPage; // 当前页
	private String baseTime;
	private String pageCount; // 总页数

	public FreeCourse(JSONObject jsonObject) {
		courses = new ArrayList<Courses>();
		JSONArray coursesArray = jsonObject.optJSONArray("courses");
		// The courses node is handled both as an array and as a lone object, so a one-item page
		// still yields a one-element list; non-object array elements are dropped.
		if (coursesArray != null) {
			int coursesLength = coursesArray.length();
			for (int i = 0; i < coursesLength; i++) {
				JSONObject jsonObjCourses = coursesArray.optJSONObject(i);
				if (jsonObjCourses != null) {
					Courses cCourses = new Courses(jsonObjCourses);
					this.courses.add(cCourses);
				}
			}
		} else {
			JSONObject jsonObjCourses = jsonObject.optJSONObject("courses");
			if (jsonObjCourses != null) {
				Courses cCourses = new Courses(jsonObjCourses);
				this.courses.add(cCourses);
			}
		}

		// Paging values are read with optString, so a missing curPage or pageCount becomes an
		// empty string, and it must be converted and checked before any page arithmetic.
		this.curPage = jsonObject.optString("curPage");
		this.baseTime = jsonObject.optString("baseTime");
		this.pageCount = jsonObject.optString("pageCount");

	}

	public FreeCourse() {

	}

	public ArrayList<Courses> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<Courses> courses) {
		this.courses = courses;
	}

	public String getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
}
