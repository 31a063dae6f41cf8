/*
 * Turns one course-purchase JSON object into three string lists and one nested Courses object,
 * filled once by the JSON constructor and then reached through getters and setters. Each list key
 * is read the same way: an array is copied element by element, otherwise the key's single value
 * becomes the list's only entry. Getters hand back the live lists.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CourseBuy {
	private ArrayList<String> handoutList;
	private ArrayList<String> disCount;
	private Courses courses;
	private ArrayList<String> chapter;

	public CourseBuy() {

	}

	public CourseBuy(JSONObject json) {
		handoutList = new ArrayList<String>();
		JSONArray arrayHandoutList = json.optJSONArray("HandoutList");
		if (arrayHandoutList != null) {
			int handoutListCount = arrayHandoutList.length();
			for (int i = 0; i < handoutListCount; i++) {
				// optString gives a non-string element as its text, so an array like ["a", 3]
				// yields the entries "a" and "3".
				String item = arrayHandoutList.optString(i);
				if (item != null) {
					handoutList.add(item);
				}
			}
		} else {
			// a single entry may arrive as a plain value instead of an array
			String item = json.optString("HandoutList");
			if (item != null) {
				handoutList.add(item);
			}
		}

		disCount = new ArrayList<String>();
		JSONArray arrayDisCount = json.optJSONArray("DisCount");
		if (arrayDisCount != null) {
			int disCountCount = arrayDisCount.length();
			for (int i = 0; i < disCountCount; i++) {
				String item = arrayDisCount.optString(i);
				if (item != null) {
					disCount.add(item);
				}
			}
		} else {
			// When DisCount is absent, org.json's optString returns an empty string, so the list
			// still holds one entry, the empty string; HandoutList and Chapter behave the same
			// way.
			String item = json.optString("DisCount");
			if (item != null) {
				disCount.add(item);
			}
		}

		// The input needs a Courses object: optJSONObject returns null otherwise, and
		// Courses(JSONObject) calls optString on its argument directly, which then throws
		// NullPointerException.
		JSONObject courseBuyInfo = json.optJSONObject("Courses");
		courses = new Courses(courseBuyInfo);

		chapter = new ArrayList<String>();
		JSONArray arrayChapter = json.optJSONArray("Chapter");
		if (arrayChapter != null) {
			int chapterCount = arrayChapter.length();
			for (int i = 0; i < chapterCount; i++) {
				String item = arrayChapter.optString(i);
				if (item != null) {
					chapter.add(item);
				}
			}
		} else {
			String item = json.optString("Chapter");
			if (item != null) {
				chapter.add(item);
			}
		}
	}

	/**
	 * @return the handoutList
	 */
	public ArrayList<String> getHandoutList() {
		// Returns the list itself, so a caller's changes show up in this object.
		return handoutList;
	}

	/**
	 * @param handoutList
	 *            the handoutList to set
	 */
	public void setHandoutList(ArrayList<String> handoutList) {
		this.handoutList = handoutList;
	}

	/**
	 * @return the disCount
	 */
	public ArrayList<String> getDisCount() {
		return disCount;
	}

	/**
	 * @param disCount
	 *            the disCount to set
	 */
	public void setDisCount(ArrayList<String> disCount) {
		this.disCount = disCount;
	}

	/**
	 * @return the courses
	 */
	public Courses getCourses() {
		return courses;
	}

	/**
	 * @param courses
	 *            the courses to set
	 */
	public void setCourses(Courses courses) {
		this.courses = courses;
	}

	/**
	 * @return the chapter
	 */
	public ArrayList<String> getChapter() {
		return chapter;
	}

	/**
	 * @param chapter
	 *            the chapter to set
	 */
	public void setChapter(ArrayList<String> chapter) {
		this.chapter = chapter;
	}

}
