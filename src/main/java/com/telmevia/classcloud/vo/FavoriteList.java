/*
 * Holds one page of favourited courses parsed from a JSON response. The courses node, which may be
 * an array or a single object, becomes a list of Courses, and the paging fields are read beside
 * it. Unlike FreeCourse and HasShop, curPage and pageCount are ints here.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏实体类
 * 
 */
public class FavoriteList {
	private ArrayList<Courses> courses; // 所收藏的课程集合
	private int curPage; // 当前页
	private String baseTime; 
	private int pageCount; // 总页数

	public FavoriteList(JSONObject jsonObject) {
		courses = new ArrayList<Courses>();
		JSONArray coursesArray = jsonObject.optJSONArray("courses");
		// Non-object array elements are skipped, and an absent courses node leaves the list empty
		// but not null.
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

		// optInt gives 0 for a missing or non-numeric value, so a response without paging yields
		// curPage 0 and pageCount 0.
		this.curPage = jsonObject.optInt("curPage");
		this.baseTime = jsonObject.optString("baseTime");
		this.pageCount = jsonObject.optInt("pageCount");

	}

	public FavoriteList() {

	}

	public ArrayList<Courses> getCourses() {
		return courses;
	}

	public void setCourses(ArrayList<Courses> courses) {
		this.courses = courses;
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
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

}
