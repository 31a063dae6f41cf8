/*
 * Holds one area's code and name parsed from JSON; missing keys become empty strings.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 地区下的商圈/区域
 */
public class AreaPosition {

	private String areaCode; // 区域编号
	private String areaName; // 区域名称

	public AreaPosition() {

	}

	/**
	 * The object must not be null, since nothing here checks for it.
	 */
	public AreaPosition(JSONObject json) {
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
