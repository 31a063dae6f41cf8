/*
 * Holds a push message's type and orgCeinID read from a JSON object; absent keys become "" through
 * optString, while the no-arg constructor leaves both null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 百度推送
 * 
 */
public class BaiduPushData {
	private String type;
	private String orgCeinID;

	public BaiduPushData() {
	}

	public BaiduPushData(JSONObject json) {
		this.type = json.optString("type");
		this.orgCeinID = json.optString("orgCeinID");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

}
