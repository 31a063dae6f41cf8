/*
 * Parses one page of a speaker's courses from a JSON object into a list of Courses plus the paging
 * strings. The list is created before parsing starts, so it is non-null even when no courses are
 * present.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakerCourses {
    private ArrayList<Courses> courses;
    // 当前页
    private String curPage;
    // 基准时间
    private String baseTime;
    // 总页数
    private String pageCount;

    public SpeakerCourses() {

    }
    
    public SpeakerCourses(JSONObject json){
    	courses = new ArrayList<Courses>();
    	// An array under "courses" is walked in order. Any element that is not a JSON object is
    	// dropped, so the list can be shorter than the array.
    	JSONArray arrayCourses = json.optJSONArray("courses");
    	if (arrayCourses != null) {
			int CoursesLength = arrayCourses.length();
			for (int i = 0; i < CoursesLength; i++) {
				JSONObject object = arrayCourses.optJSONObject(i);
				if (object != null) {
					courses.add(new Courses(object));
				}
			}
		} else {
			// The fallback covers a server that sends a single course as a bare object rather than
			// a one-element array.
			JSONObject object = json.optJSONObject("courses");
			if (object != null) {
				courses.add(new Courses(object));
			}
			
		}
    	// Paging values are read after the list and stay strings. A missing key gives "".
    	curPage = json.optString("curPage");
    	baseTime = json.optString("baseTime");
    	pageCount = json.optString("pageCount");
    	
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
