/*
 * Holds one page of HotCourse_C entries parsed from JSON with its page position; baseTime is never
 * read from JSON and is only set through its setter, and the no-argument constructor leaves the
 * list null.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHotCourse {
	private ArrayList<HotCourse_C> hotCourses;
	private int curPage;
	private int pageCount;
	private String baseTime;

	public ArrayList<HotCourse_C> getHotCourses() {
		return hotCourses;
	}

	public void setHotCourses(ArrayList<HotCourse_C> courses) {
		this.hotCourses = courses;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public MyHotCourse() {

	}

	public MyHotCourse(JSONObject json) {
		this.hotCourses = new ArrayList<HotCourse_C>();
		// The JSON key is HotCourse, not the field name hotCourses; non-object array elements are
		// skipped.
		JSONArray array = json.optJSONArray("HotCourse");
		JSONObject jsonObject = null;
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					this.hotCourses.add(new HotCourse_C(jsonObject));
				}
			}
		} else {
			// A lone HotCourse object becomes a one-element list, and an absent key leaves the
			// list empty.
			jsonObject = json.optJSONObject("HotCourse");
			if (jsonObject != null) {
				this.hotCourses.add(new HotCourse_C(jsonObject));
			}
		}

		// optInt yields 0 for a missing or non-numeric curPage or pageCount.
		this.curPage = json.optInt("curPage");
		this.pageCount = json.optInt("pageCount");
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}
}
