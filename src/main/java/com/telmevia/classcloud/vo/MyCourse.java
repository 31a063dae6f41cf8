/*
 * Holds one page of Courses parsed from JSON together with its page position; the courses key may
 * carry an array or a lone object, and both end up as a list. baseTime is never read from JSON and
 * is only set through its setter.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCourse {
	private ArrayList<Courses> courses;
	private int curPage;
	private int pageCount;
	private String baseTime;

	public ArrayList<Courses> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<Courses> courses) {
		this.courses = courses;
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

	public MyCourse() {

	}

	public MyCourse(JSONObject json) {
		this.courses = new ArrayList<Courses>();
		JSONArray array = json.optJSONArray("courses");
		JSONObject jsonObject = null;
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					this.courses.add(new Courses(jsonObject));
				}
			}
		} else {
			// A single object under courses becomes a one-element list, so {"courses":{...}} gives
			// size 1.
			jsonObject = json.optJSONObject("courses");
			if (jsonObject != null) {
				this.courses.add(new Courses(jsonObject));
			}
		}

		// optInt returns 0 when curPage or pageCount is absent or not numeric.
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
