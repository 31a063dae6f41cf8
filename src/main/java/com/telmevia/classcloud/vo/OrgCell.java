/*
 * Describes one organisation as read from a JSON object: location names and codes, coordinates,
 * score, distance, counts and display names. The JSON constructor copies each field with optString
 * or optDouble, sets unparsable coordinates to 0.0 and may swap the organisation name for the
 * nickname according to show_name. The class is Serializable, and the no-argument constructor
 * leaves every field at its default.
 */
package com.telmevia.classcloud.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class OrgCell implements Serializable {

	/**
	 * Fixed at 1L; changing it stops previously serialized OrgCell data from being read back by
	 * this class.
	 */
	private static final long serialVersionUID = 1L;

	private String headUrl; // 头像
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String nickName; // 昵称

	private String show_name; // 按照示名字显是显示机构名称或昵称处理之后
	
	private String regTime; // 注册时间
	
	private String countryCode; // 国家代码
	
	/**
	 * canSell and canSign are kept as the raw strings from the JSON, with no conversion to
	 * boolean.
	 */
	private String canSell;
	
	private String canSign;
	
	private String cityCode; // 城市代码
	
	private String provName; // 省份
	
	private String areaName; // 地区
	
	private double lng; // 经度
	
	private double lat; // 纬度
	
	/**
	 * lngstr and latstr are built from the parsed doubles in the JSON constructor, not copied from
	 * the JSON text.
	 */
	private String lngstr; // 经度string
	
	private String latstr; // 纬度string
	
	/**
	 * distance is read from JSON as given; nothing here computes it from lng and lat, and a
	 * missing value stays NaN.
	 */
	private double distance; // 距离
	
	
	public String getLngstr() {
		return lngstr;
	}

	public void setLngstr(String lng) {
		this.lngstr = lng;
	}
	
	public String getLatstr() {
		return latstr;
	}

	public void setLatstr(String lat) {
		this.latstr = lat;
	}

	private String orgInfo; // 机构简介
	
	private double score; // 评分
	
	private String orgCeinID;  // school ceinId

	private String orgCode; // 地址

	private String provCode; // 省份ID

	private String areaCode; // 地区ID

	private String cityName; // 城市名称

	private String orgName; // 机构名称
	
	private String branchCount; // 详情中的分馆
	
	private String commentCount; // 详情中的评论
	
	/**
	 * Kept as the raw string under the is_redtab key; no value is interpreted here.
	 */
	private String is_redtab;

	
	public String getBranchCount() {
		return branchCount;
	}

	public void setBranchCount(String branchCount) {
		this.branchCount = branchCount;
	}
	
	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	
	public String getIs_redtab() {
		return is_redtab;
	}

	public void setIs_redtab(String is_redtab) {
		this.is_redtab = is_redtab;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCanSell() {
		return canSell;
	}

	public void setCanSell(String canSell) {
		this.canSell = canSell;
	}

	public String getCanSign() {
		return canSign;
	}

	public void setCanSign(String canSign) {
		this.canSign = canSign;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getShow_name() {
		return show_name;
	}

	public void setShow_name(String show_name) {
		this.show_name = show_name;
	}

	public String getOrgInfo() {
		return orgInfo;
	}

	public void setOrgInfo(String orgInfo) {
		this.orgInfo = orgInfo;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public OrgCell(JSONObject json) {
		this.headUrl = json.optString("headUrl");
		this.regTime = json.optString("regTime");
		this.countryCode = json.optString("countryCode");
		this.canSell = json.optString("canSell");
		this.canSign = json.optString("canSign");
		this.cityCode = json.optString("cityCode");
		this.provName = json.optString("provName");
		this.areaName = json.optString("areaName");
		this.orgInfo = json.optString("orgInfo");
		this.orgCode = json.optString("orgCode");
		this.orgCeinID = json.optString("orgCeinID");
		this.orgName = json.optString("orgName");
		this.provCode = json.optString("provCode");
		this.areaCode = json.optString("areaCode");
		this.cityName = json.optString("cityName");
		// optDouble returns NaN for a missing or non-numeric score, and unlike lng and lat that
		// NaN is kept.
		this.score = json.optDouble("score");
		
		this.lng = json.optDouble("lng");
		// The string is taken before any reset, so for a missing lng lngstr holds "NaN" while lng
		// becomes 0.0; a JSON value of 116.40 gives lngstr "116.4".
		lngstr = lng+"";
		// Comparing the text with "NaN" detects the NaN from optDouble, which a == test could not,
		// since NaN never equals itself.
		if(lngstr.equals("NaN"))
			lng=0.0;
		
		this.lat = json.optDouble("lat");
		latstr =lat+"";
		if(latstr.equals("NaN"))
			lat=0.0;
		this.distance = json.optDouble("distance");
		// nickName has to be read before the show_name check below, which copies it into orgName.
		this.nickName = json.optString("nickName");
		this.show_name = json.optString("show_name");
		// Any show_name ending in nickName replaces orgName with the nickname, e.g. show_name
		// "nickName" and nickName "abc" give orgName "abc"; a show_name of "orgName" keeps the
		// value read from orgName.
		if(show_name!=null&&!show_name.equals("")&&show_name.endsWith("nickName"))
		   orgName=nickName;
		// branchCount and commentCount stay strings, so a missing key yields an empty string
		// rather than 0.
		this.branchCount = json.optString("branchCount");
		this.commentCount = json.optString("commentCount");
		this.is_redtab = json.optString("is_redtab");
	}

	/**
	 * Leaves every string null and every double 0.0, whereas the JSON constructor turns missing
	 * strings into empty ones.
	 */
	public OrgCell() {

	}

}
