/*
 * Holds one reply (评论) read from a JSON object: its ID, text, avatar URL, author, record ID and
 * time, all as strings. Each field has two pairs of accessors that differ only in the case of the
 * letter after get or set.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class ReComment{
    // 评论ID
    private String rID;
    // 评论内容
    private String info;
    // 头像地址
    private String rHeadUrl;
    // 评论人
    private String rPersion;
    // 评论记录ID
    private String autoID;
    // 评论时间
    private String rTime;

    public ReComment(){}

	/**
	 * Copies each of the six keys with optString, so an absent key yields "" rather than null. The
	 * explicit super() call adds nothing beyond the implicit one.
	 */
	public ReComment(JSONObject json) {
		super();
		rID =  json.optString("rID");
		info = json.optString("info");
		rHeadUrl = json.optString("rHeadUrl");
		rPersion = json.optString("rPersion");
		autoID = json.optString("autoID");
		rTime = json.optString("rTime");
	}


	public String getRID() {
		return rID;
	}

	public void setRID(String rID) {
		this.rID = rID;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getRHeadUrl() {
		return rHeadUrl;
	}

	public void setRHeadUrl(String rHeadUrl) {
		this.rHeadUrl = rHeadUrl;
	}

	public String getRPersion() {
		return rPersion;
	}

	public void setRPersion(String rPersion) {
		this.rPersion = rPersion;
	}
	/**
	 * This pair and the getRID/setRID pair read and write the same rID field, so a value set
	 * through either name is returned by both. getrHeadUrl and getrPersion below pair with
	 * getRHeadUrl and getRPersion in the same way.
	 */
	public String getrID() {
		return rID;
	}

	public void setrID(String rID) {
		this.rID = rID;
	}

	public String getrHeadUrl() {
		return rHeadUrl;
	}

	public void setrHeadUrl(String rHeadUrl) {
		this.rHeadUrl = rHeadUrl;
	}

	public String getrPersion() {
		return rPersion;
	}

	public void setrPersion(String rPersion) {
		this.rPersion = rPersion;
	}

	public String getAutoID() {
		return autoID;
	}

	public void setAutoID(String autoID) {
		this.autoID = autoID;
	}

	/**
	 * getrTime/setrTime and getRTime/setRTime below share the single rTime field.
	 */
	public String getrTime() {
		return rTime;
	}

	public void setrTime(String rTime) {
		this.rTime = rTime;
	}

	public String getRTime() {
		return rTime;
	}

	public void setRTime(String rTime) {
		this.rTime = rTime;
	}


	
	

}
