/*
 * Gathers courseTypeData entries from JSON into a list, accepting an array or a single object
 * under that key.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MycourseTypeData {
	private ArrayList<courseTypeData> courseTypeDatas;

	public ArrayList<courseTypeData> getCourseTypeDatas() {
		return courseTypeDatas;
	}

	public void setCourseTypeDatas(ArrayList<courseTypeData> courseTypeDatas) {
		this.courseTypeDatas = courseTypeDatas;
	}

	public MycourseTypeData() {

	}

	public MycourseTypeData(JSONObject json) {
		// The list is created before parsing, so the JSON constructor yields a non-null list even
		// when the key is absent; the no-argument constructor leaves it null.
		this.courseTypeDatas = new ArrayList<courseTypeData>();
		// Array entries and the single-object fallback both come from the courseTypeData
		// key.
		JSONArray array = json.optJSONArray("courseTypeData");
		JSONObject jsonObject = null;
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// Array elements that are not objects, such as strings or numbers, are skipped.
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					this.courseTypeDatas.add(new courseTypeData(jsonObject));
				}
			}
		} else {
			jsonObject = json.optJSONObject("courseTypeData");
			if (jsonObject != null) {
				this.courseTypeDatas.add(new courseTypeData(jsonObject));
			}
		}
	}
}
