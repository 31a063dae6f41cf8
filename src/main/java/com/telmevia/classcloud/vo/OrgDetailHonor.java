/*
 * Holds one honor record from JSON as five string fields copied from keys of the same names;
 * setData can fill in fixed sample values instead.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class OrgDetailHonor {

	private String honor_id;
	private String orgCeinID;
	private String picture;
	/**
	 * Read from the key spelled arardtime, so the JSON has to use that exact spelling for the
	 * value to arrive.
	 */
	private String arardtime;          // 荣誉的添加时间
	private String addtime;            //荣誉数据添加的时间
	
	
	public OrgDetailHonor(){
	}

	/**
	 * Overwrites all five fields with constants, giving addtime and arardtime the same value.
	 */
	public void setData(){
		honor_id="100";
		orgCeinID="10042";
		picture="http://www.1tong.com/uploads/wallpaper/stars/237-4-400x300.jpg";
		addtime="2014-3-8";
		arardtime="2014-3-8";
	}
	
	/**
	 * optString turns missing keys into empty strings here, while the no-argument constructor
	 * leaves every field null.
	 */
	public OrgDetailHonor(JSONObject json){
		orgCeinID=json.optString("orgCeinID");
		honor_id=json.optString("honor_id");
		picture=json.optString("picture");
		arardtime=json.optString("arardtime");
		addtime=json.optString("addtime");
	}

	public String getHonor_id() {
		return honor_id;
	}

	public void setHonor_id(String honor_id) {
		this.honor_id = honor_id;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getArardtime() {
		return arardtime;
	}

	public void setArardtime(String arardtime) {
		this.arardtime = arardtime;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	
	
}
