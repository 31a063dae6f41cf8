/*
 * Carries the details of one class, with its codes, schedule, size, price, sign-up flags and
 * organisation names, all kept as strings from a JSON object. The JSON constructor reads each key
 * with optString, so missing keys become empty strings; the no-argument constructor leaves every
 * field null for the setters.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class OrgClass {
	private String classCode; // 班级号

	private String classImage; // 班级头像

	private String orgCeinID; // 机构Id

	private String className; // 班级名

	private String proCode; // 专业号

	private String sTime; // 开始时间

	private String eTime; // 结束时间

	/**
	 * expiry_date and begin_date are kept beside sTime and eTime as separate strings; nothing here
	 * relates or parses them.
	 */
	private String expiry_date; // 结课时间

	private String begin_date; // 开课时间

	/**
	 * people and money are kept as text with no numeric parsing, so callers must convert them and
	 * handle an empty string.
	 */
	private String people; // 人数

	private String money; // 金额

	private String desc; // 班级描述

	private String is_signups; // 是否可以报名（1是，0否）

	private String classTimes; // 上课时间几点到几点,用逗号隔开

	private String signupStatus; // 已报名状态（1是，0否）

	private String orgName; // Org名

	/**
	 * show_name is only stored here; unlike OrgCell, the constructor does not use it to replace
	 * orgName with nickName.
	 */
	private String show_name; // 显示名称

	private String nickName; // 昵称

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassImage() {
		return classImage;
	}

	public void setClassImage(String classImage) {
		this.classImage = classImage;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	/**
	 * The accessors keep the lowercase s and e of sTime and eTime in their names, so callers use
	 * getsTime and geteTime.
	 */
	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIs_signups() {
		return is_signups;
	}

	public void setIs_signups(String is_signups) {
		this.is_signups = is_signups;
	}

	public String getClassTimes() {
		return classTimes;
	}

	public void setClassTimes(String classTimes) {
		this.classTimes = classTimes;
	}

	public String getSignupStatus() {
		return signupStatus;
	}

	public void setSignupStatus(String signupStatus) {
		this.signupStatus = signupStatus;
	}

	public OrgClass() {

	}

	/**
	 * Every field is read with optString, so a JSON number such as 120 arrives as the string
	 * "120".
	 */
	public OrgClass(JSONObject json) {

		this.classCode = json.optString("classCode");
		this.classImage = json.optString("classImage");
		this.orgCeinID = json.optString("orgCeinID");
		this.className = json.optString("className");
		this.proCode = json.optString("proCode");
		this.sTime = json.optString("sTime");
		this.eTime = json.optString("eTime");
		this.expiry_date = json.optString("expiry_date");
		this.begin_date = json.optString("begin_date");
		this.people = json.optString("people");
		this.money = json.optString("money");
		this.desc = json.optString("desc");
		// is_signups and signupStatus stay strings, so checks must compare text such as "1" rather
		// than numbers.
		this.is_signups = json.optString("is_signups");
		this.classTimes = json.optString("classTimes");
		this.signupStatus = json.optString("signupStatus");

		// orgName, show_name and nickName are read independently; no field is derived from another
		// here.
		this.orgName = json.optString("orgName");
		this.show_name = json.optString("show_name");
		this.nickName = json.optString("nickName");

	}

}
