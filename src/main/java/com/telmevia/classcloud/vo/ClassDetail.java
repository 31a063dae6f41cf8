/*
 * Holds one class's listing data read from a JSON object (codes, name, times, head count, price,
 * start and expiry dates, a description and a detail text), each kept as a string with its own
 * getter and setter.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 课程信息
 * 
 */
public class ClassDetail {

	private String classCode;
	private String className;
	private String cCode;
	private String classTimes;
	private String people;
	private String money;
	private String begin_date;
	private String expiry_date;
	private String sTime;
	private String desc;
	/**
	 * Shares the class's name and is read from the "ClassDetail" key; getClassDetail and
	 * setClassDetail reach it, and the setter assigns without this. since the parameter
	 * classDetail differs in case.
	 */
	private String ClassDetail;

	public ClassDetail() {
	}

	/**
	 * Absent keys give "" via optString; dates such as begin_date and expiry_date are stored as
	 * raw text, so any comparison between them needs parsing by the caller.
	 */
	public ClassDetail(JSONObject json) {
		this.classCode = json.optString("classCode");
		this.className = json.optString("className");
		this.cCode = json.optString("cCode");
		this.classTimes = json.optString("classTimes");
		this.people = json.optString("people");
		this.money = json.optString("money");
		this.begin_date = json.optString("begin_date");
		this.expiry_date = json.optString("expiry_date");
		this.sTime = json.optString("sTime");
		this.desc = json.optString("desc");
		this.ClassDetail = json.optString("ClassDetail");
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Accessors for cCode and sTime keep the lowercase letter after get and set, matching the
	 * field names as written.
	 */
	public String getcCode() {
		return cCode;
	}

	public void setcCode(String cCode) {
		this.cCode = cCode;
	}

	public String getClassTimes() {
		return classTimes;
	}

	public void setClassTimes(String classTimes) {
		this.classTimes = classTimes;
	}

	public String getPeople() {
		return people;
	}

	public String getClassDetail() {
		return ClassDetail;
	}

	public void setClassDetail(String classDetail) {
		ClassDetail = classDetail;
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

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public String getsTime() {
		return sTime;
	}

	public void setsTime(String sTime) {
		this.sTime = sTime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
