/*
 * Holds one push message: the 机构代码, the content, the time and the 推送类型, all read from a JSON
 * object as strings.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class pushList {
	// 机构代码
	private String orgCeinID;
	// 内容
	private String content;
	// 时间
	private String datetime;
	// 推送类型
	private String pushtype;
	
	public pushList(){}
	
	/**
	 * Every value is copied with optString, so an absent key becomes "". datetime and pushtype are
	 * kept exactly as sent and are not parsed.
	 */
	public pushList(JSONObject json){
		orgCeinID = json.optString("orgCeinID");
		content = json.optString("content");
		datetime = json.optString("datetime");
		pushtype = json.optString("pushtype");
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getPushtype() {
		return pushtype;
	}

	public void setPushtype(String pushtype) {
		this.pushtype = pushtype;
	}

	
	

}
