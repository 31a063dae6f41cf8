/*
 * Holds one discount entry read from a JSON object, keeping every value exactly as the string the
 * service sent. The JSON constructor copies seven keys whose names match the fields. The
 * no-argument constructor plus the setters let callers build or patch an entry by hand.
 * DisCountList builds one of these from each object in its DisCount node.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: DisCount
 * </p>
 * <p>
 * Description: 折扣类
 * </p>
 */
public class DisCount {

	private String mMoney; // 打完折的金额
	private String beginTime; // 开始时间，长整型
	private String disCountType; // 折扣类型
	private String endTime; // 结束时间，长整型
	private String mDisCount; // 折扣
	private String isExpire; // 是否过期, 0未过期，1已过期
	private String mdisCountInfo; // 折扣描述

	public DisCount() {
		super();
	}

	/**
	 * Each field is read with optString, so a missing key becomes an empty string rather than
	 * null. Nothing is parsed, so the times and amounts stay text and any numeric conversion is
	 * left to the caller. jsonObject must not be null, since the first read dereferences it.
	 */
	public DisCount(JSONObject jsonObject) {
		this.mMoney = jsonObject.optString("mMoney");
		this.beginTime = jsonObject.optString("beginTime");
		this.disCountType = jsonObject.optString("disCountType");
		this.endTime = jsonObject.optString("endTime");
		this.mDisCount = jsonObject.optString("mDisCount");
		this.isExpire = jsonObject.optString("isExpire");
		this.mdisCountInfo = jsonObject.optString("mdisCountInfo");
	}

	public String getMMoney() {
		return mMoney;
	}

	public void setMMoney(String mMoney) {
		this.mMoney = mMoney;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getDisCountType() {
		return disCountType;
	}

	public void setDisCountType(String disCountType) {
		this.disCountType = disCountType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMDisCount() {
		return mDisCount;
	}

	public void setMDisCount(String mDisCount) {
		this.mDisCount = mDisCount;
	}

	public String getIsExpire() {
		return isExpire;
	}

	public void setIsExpire(String isExpire) {
		this.isExpire = isExpire;
	}

	public String getMdisCountInfo() {
		return mdisCountInfo;
	}

	public void setMdisCountInfo(String mdisCountInfo) {
		this.mdisCountInfo = mdisCountInfo;
	}

}
