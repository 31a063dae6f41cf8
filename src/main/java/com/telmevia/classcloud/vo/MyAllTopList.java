package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of recommended courses ("AllTopList" of mbcourseAllTopList).
 */
public class MyAllTopList {
	private ArrayList<Courses> courses;
	private int curPage;
	private int pageCount;
	// 课程总数
	private int totalCount;

	public MyAllTopList() {
	}

	/**
	 * courses may be an array or one object. The list is never null, and array entries that are
	 * not objects are skipped. Missing numbers give 0.
	 */
	public MyAllTopList(JSONObject json) {
		this.courses = new ArrayList<Courses>();
		JSONArray array = json.optJSONArray("courses");
		JSONObject jsonObject = null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					this.courses.add(new Courses(jsonObject));
				}
			}
		} else {
			jsonObject = json.optJSONObject("courses");
			if (jsonObject != null) {
				this.courses.add(new Courses(jsonObject));
			}
		}
		this.curPage = json.optInt("curPage");
		this.pageCount = json.optInt("pageCount");
		this.totalCount = json.optInt("totalCount");
	}

	public ArrayList<Courses> getCourses() {
		return courses;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

}
