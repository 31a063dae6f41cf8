/*
 * Holds one advertisement entry read from a JSON object: a code, a description, a default image
 * URL and three more image URLs keyed by pixel size, each with its own getter and setter.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 广告
 * 
 */
public class ADCell {

	private String adCode;
	private String adDesc;
	private String imgUrl;
	
	private String imgUrl_320_480;
	private String imgUrl_320_568;
	private String imgUrl_1024_768;
	

	public ADCell() {
	}

	/**
	 * Every field is read with optString, so an absent key yields "" rather than null and a
	 * numeric value is kept as its text, e.g. "adCode": 7 becomes "7"; fields stay null only with
	 * the no-arg constructor.
	 */
	public ADCell(JSONObject json) {
		this.adCode = json.optString("adCode");
		this.adDesc = json.optString("adDesc");
		this.imgUrl = json.optString("imgUrl");
		this.imgUrl_320_480 = json.optString("imgUrl_320_480");
		this.imgUrl_320_568 = json.optString("imgUrl_320_568");
		this.imgUrl_1024_768 = json.optString("imgUrl_1024_768");
	}

	public String getImgUrl_320_480() {
		return imgUrl_320_480;
	}

	public void setImgUrl_320_480(String imgUrl_320_480) {
		this.imgUrl_320_480 = imgUrl_320_480;
	}

	public String getImgUrl_320_568() {
		return imgUrl_320_568;
	}

	public void setImgUrl_320_568(String imgUrl_320_568) {
		this.imgUrl_320_568 = imgUrl_320_568;
	}

	public String getImgUrl_1024_768() {
		return imgUrl_1024_768;
	}

	public void setImgUrl_1024_768(String imgUrl_1024_768) {
		this.imgUrl_1024_768 = imgUrl_1024_768;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getAdDesc() {
		return adDesc;
	}

	public void setAdDesc(String adDesc) {
		this.adDesc = adDesc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
