package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 需求地区 (an area a user's profile names, as in mbGetNeedArea's list)
 */
public class NeedArea {

	private String areaCode;
	private String areaName;

	public NeedArea(JSONObject json) {
		this.areaCode = json.optString("areaCode");
		this.areaName = json.optString("areaName");
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getAreaName() {
		return areaName;
	}
}
