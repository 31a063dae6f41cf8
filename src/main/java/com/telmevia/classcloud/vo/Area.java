/*
 * Describes a region by code and name plus a list of AreaPosition entries parsed from the
 * "areaPosition" key, which may be an array or a single object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区
 * 
 */
public class Area {

	private String areaCode;
	private String areaName;
	private List<AreaPosition> areaPositions;

	public Area() {

	}

	public Area(JSONObject json) {
		this.areaCode = json.optString("areaCode");
		this.areaName = json.optString("areaName");
		// The list is created before parsing, so it is non-null even when the key is absent; an
		// array like [obj, "x"] keeps only the one object entry.
		this.areaPositions = new ArrayList<AreaPosition>();
		JSONArray arrayCourses = json.optJSONArray("areaPosition");
		if (arrayCourses != null) {
			int coursesLength = arrayCourses.length();
			for (int i = 0; i < coursesLength; i++) {
				JSONObject item = arrayCourses.optJSONObject(i);
				if (item != null) {
					areaPositions.add(new AreaPosition(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("areaPosition");
			if (item != null) {
				areaPositions.add(new AreaPosition(item));
			}
		}
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<AreaPosition> getAreaPositions() {
		return areaPositions;
	}

	/**
	 * The passed list reference is stored as is, so later changes a caller makes to that list show
	 * through getAreaPositions.
	 */
	public void setAreaPositions(List<AreaPosition> areaPositions) {
		this.areaPositions = areaPositions;
	}
}
