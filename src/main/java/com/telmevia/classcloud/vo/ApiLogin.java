/*
 * Holds the login reply fields read from a JSON object, all as strings with a getter and setter
 * each; flag-like values such as isThree and isSign are text, so callers compare strings rather
 * than booleans.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 登录
 */
public class ApiLogin {

	/**
	 * CeinID keeps its capitalised name, and its setter assigns it without this. because the
	 * parameter ceinID differs in case.
	 */
	private String CeinID;
	private String orgCeinID;
	private String sid;
	private String nickName;
	private String pwd;
	private String phone;
	private String isThree;
	private String headUrl;
	private String songintegration;
	private String opwd;
	private String isSign;

	public ApiLogin() {
	}

	/**
	 * Absent keys become "". songintegration is not read from the JSON and stays null until its
	 * setter runs, so callers must handle null for it.
	 */
	public ApiLogin(JSONObject json) {
		// optString turns non-string values into text, e.g. "isSign": true becomes "true" and
		// "CeinID": 1001 becomes "1001".
		this.CeinID = json.optString("CeinID");
		this.orgCeinID = json.optString("orgCeinID");
		this.sid = json.optString("sid");
		this.pwd = json.optString("pwd");
		this.nickName = json.optString("nickName");
		this.phone = json.optString("CeinID");
		this.isThree = json.optString("isThree");
		this.headUrl = json.optString("headUrl");
		this.phone = json.optString("phone");
		this.opwd = json.optString("opwd");
		this.isSign = json.optString("isSign");
	}

	public String getOpwd() {
		return opwd;
	}

	public void setOpwd(String opwd) {
		this.opwd = opwd;
	}

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

	public String getCeinID() {
		return CeinID;
	}

	public void setCeinID(String ceinID) {
		CeinID = ceinID;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsThree() {
		return isThree;
	}

	public void setIsThree(String isThree) {
		this.isThree = isThree;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSongintegration() {
		return songintegration;
	}

	public void setSongintegration(String songintegration) {
		this.songintegration = songintegration;
	}

}
