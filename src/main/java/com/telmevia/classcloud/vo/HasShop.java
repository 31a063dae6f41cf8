/*
 * Holds one page of purchased courses from a JSON response, using the same parsing steps as
 * FreeCourse. Each object in the courses node becomes a Courses instance, and the paging values
 * are kept as strings.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: HasShop
 * </p>
 * <p>
 * Description: 已购课程
 * </p>
 */
public class HasShop {
	private ArrayList<Courses> courses; // 所购买的课程集合
	private String curPage; // 当前页
	private String baseTime;
	private String pageCount; // 总页数

	public HasShop(JSONObject jsonObject) {
		courses = new ArrayList<Courses>();
		JSONArray coursesArray = jsonObject.optJSONArray("courses");
		// An array node is walked element by element, skipping non-objects. A single object node
		// gives a one-element list, and anything else leaves the list empty.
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

		// optString turns missing paging keys into empty strings, so curPage and pageCount must be
		// converted and checked before they are used as numbers; baseTime is copied unchanged.
		this.curPage = jsonObject.optString("curPage");
		this.baseTime = jsonObject.optString("baseTime");
		this.pageCount = jsonObject.optString("pageCount");

	}

	public HasShop() {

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
