/*
 * Holds one advertisement's media references read from JSON: ten image URL strings with two
 * numbers in each key name, plus a video URL and a play time. Every field is copied with optString
 * under a key identical to the field name, so a missing key gives an empty string, while the
 * no-argument constructor leaves every field null. adVideoTime stays a string, so any numeric use
 * has to parse it first.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class PlayAD {

	/**
	 * Each imgUrl field pairs one-to-one with the JSON key of the same name. Adding another
	 * variant takes a field, a line in the JSON constructor and a getter and setter pair.
	 */
	private String imgUrl_320_480;
	private String imgUrl_320_568;
	private String imgUrl_1024_768;
	private String imgUrl_640_960;
	private String imgUrl_640_1136;
	private String imgUrl_750_1334;
	private String imgUrl_480_800;
	private String imgUrl_720_960;
	private String imgUrl_1080_1280;
	private String imgUrl_1242_2208;
	/**
	 * 广告视频的URL
	 */
	private String adVideoUrl;
	/**
	 * 规定广告的播放时间
	 */
	private String adVideoTime;
	
	public PlayAD(){}
	
	/**
	 * Reads each key independently, so a response may supply any subset of the image variants and
	 * the rest become empty strings. Callers choosing a variant on an object built here should
	 * test for an empty string, not null.
	 */
	public PlayAD(JSONObject json){
		imgUrl_320_480= json.optString("imgUrl_320_480");
		imgUrl_320_568= json.optString("imgUrl_320_568");
		imgUrl_1024_768= json.optString("imgUrl_1024_768");
		imgUrl_640_960= json.optString("imgUrl_640_960");
		imgUrl_640_1136= json.optString("imgUrl_640_1136");
		imgUrl_750_1334= json.optString("imgUrl_750_1334");
		imgUrl_480_800= json.optString("imgUrl_480_800");
		imgUrl_720_960= json.optString("imgUrl_720_960");
		imgUrl_1080_1280= json.optString("imgUrl_1080_1280");
		imgUrl_1242_2208= json.optString("imgUrl_1242_2208");
		adVideoUrl= json.optString("adVideoUrl");
		adVideoTime = json.optString("adVideoTime");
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

	public String getImgUrl_640_960() {
		return imgUrl_640_960;
	}

	public void setImgUrl_640_960(String imgUrl_640_960) {
		this.imgUrl_640_960 = imgUrl_640_960;
	}

	public String getImgUrl_640_1136() {
		return imgUrl_640_1136;
	}

	public void setImgUrl_640_1136(String imgUrl_640_1136) {
		this.imgUrl_640_1136 = imgUrl_640_1136;
	}

	public String getImgUrl_750_1334() {
		return imgUrl_750_1334;
	}

	public void setImgUrl_750_1334(String imgUrl_750_1334) {
		this.imgUrl_750_1334 = imgUrl_750_1334;
	}

	public String getImgUrl_480_800() {
		return imgUrl_480_800;
	}

	public void setImgUrl_480_800(String imgUrl_480_800) {
		this.imgUrl_480_800 = imgUrl_480_800;
	}

	public String getImgUrl_720_960() {
		return imgUrl_720_960;
	}

	public void setImgUrl_720_960(String imgUrl_720_960) {
		this.imgUrl_720_960 = imgUrl_720_960;
	}

	public String getImgUrl_1080_1280() {
		return imgUrl_1080_1280;
	}

	public void setImgUrl_1080_1280(String imgUrl_1080_1280) {
		this.imgUrl_1080_1280 = imgUrl_1080_1280;
	}

	public String getImgUrl_1242_2208() {
		return imgUrl_1242_2208;
	}

	public void setImgUrl_1242_2208(String imgUrl_1242_2208) {
		this.imgUrl_1242_2208 = imgUrl_1242_2208;
	}

	public String getAdVideoUrl() {
		return adVideoUrl;
	}

	public void setAdVideoUrl(String adVideoUrl) {
		this.adVideoUrl = adVideoUrl;
	}

	/**
	 * Returns the text read from adVideoTime unchanged, with no check of its format; an absent key
	 * in the JSON gives an empty string.
	 */
	public String getAdVideoTime() {
		return adVideoTime;
	}

	public void setAdVideoTime(String adVideoTime) {
		this.adVideoTime = adVideoTime;
	}
	
	
}
