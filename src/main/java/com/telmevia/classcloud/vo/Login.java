/*
 * Holds the account, organisation and session values returned by a login call, all read as strings
 * from keys named like the fields. Unlike Handout or HotCourse, its JSON constructor accepts a
 * null object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: Login
 * </p>
 * <p>
 * Description: 登陆返回实体类
 * </p>
 */
public class Login {

	private String orgName;// 机构名称
	private String orgCeinID;// 机构id
	private String CeinID;// 帐号id
	/**
	 * Session identifier from the response, kept as given; it is empty rather than null when the
	 * key is missing from a non-null object.
	 */
	private String sid;// session标示
	private String nickName;// 个人昵称
	private String headUrl;// 头像图片url
	private String songintegration;// 本次登陆送积分
	private String isSign;// 该帐号本日是否已签到

	public Login(JSONObject jsonObject) {

		// With a null jsonObject every field stays null. Callers must therefore tell a null field,
		// meaning no data at all, apart from an empty string, meaning the key was missing.
		if (jsonObject != null) {
			this.orgName = jsonObject.optString("orgName");
			this.orgCeinID = jsonObject.optString("orgCeinID");
			this.CeinID = jsonObject.optString("CeinID");
			this.sid = jsonObject.optString("sid");
			this.nickName = jsonObject.optString("nickName");
			this.headUrl = jsonObject.optString("headUrl");
			this.songintegration = jsonObject.optString("songintegration");
			this.isSign = jsonObject.optString("isSign");
		}
	}

	public Login() {

	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getCeinID() {
		return CeinID;
	}

	/**
	 * The parameter is lowercase while the field starts with a capital C, so the assignment needs
	 * no this qualifier.
	 */
	public void setCeinID(String ceinID) {
		CeinID = ceinID;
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

	public String getIsSign() {
		return isSign;
	}

	public void setIsSign(String isSign) {
		this.isSign = isSign;
	}

}
