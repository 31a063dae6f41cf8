/*
 * Holds a city's name and its province's code and name from one JSON object; missing keys give
 * empty strings.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 城市（热门城市、全部城市）
 */
public class City {

	private String cityName; // 城市名称
	private String provCode; // 省份编号
	private String provName; // 省份名称

	public City() {

	}

	/**
	 * A null object throws here, since nothing checks for it.
	 */
	public City(JSONObject json) {
		this.cityName = json.optString("cityName");
		this.provCode = json.optString("provCode");
		this.provName = json.optString("provName");
	}

	public String getCityName() {
		return cityName;
	}

	public String getProvCode() {
		return provCode;
	}

	public String getProvName() {
		return provName;
	}
}
