/*
 * Represents one course card, nearby or popular, parsed from a JSON object whose keys match the
 * field names. Every value is kept as a string. The class is Serializable, so instances can be
 * written to a stream or passed between components. The only change made to the input is that a
 * playTimes value of "null" becomes an empty string. HotCourse_C reads the same shape but takes
 * its comment and like counts from different keys.
 */
package com.telmevia.classcloud.vo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: HotCourse
 * </p>
 * <p>
 * Description: 附近课程 或者热门课程实体类
 * </p>
 */
public class HotCourse implements Serializable{

	/**
	 * Explicit version number for Java serialization; if the field set changes in an incompatible
	 * way, this number is what tells stored instances apart.
	 */
	private static final long serialVersionUID = 1L;
	private String courseCode; // 课程编号
	private String courseImg; // 课程图标url或编码（从资源中心获取完整路径）
	private String courseName; // 课程名称
	private String isListen; // 是否免费，1为免费，0为收费
	private String hasDiscount; // 是否打过折，1为打过折，0为未打过折
	private String isExpire; // 是否过期以当前平台时间为准，1为过期，0为未过期
	private String threadNum; //评论量
	private String laudNum; //点赞量
	private String courseTypeName; //课程类型名称
	private String playUrl;
	private String playTimes; // 服务端返回"null"时置为空串
	private String orgCeinID ;//老师ID
	private String orgName ;//老师名称
	

	public HotCourse() {
		super();
	}

	/**
	 * Each key is read with optString, so absent keys leave empty strings; threadNum and laudNum
	 * come from keys of the same name.
	 */
	public HotCourse(JSONObject jsonObject) {
		this.courseCode = jsonObject.optString("courseCode");
		this.courseImg = jsonObject.optString("courseImg");
		this.courseName = jsonObject.optString("courseName");
		this.isListen = jsonObject.optString("isListen");
		this.hasDiscount = jsonObject.optString("hasDiscount");
		this.isExpire = jsonObject.optString("isExpire");
		this.threadNum = jsonObject.optString("threadNum");
		this.laudNum = jsonObject.optString("laudNum");
		this.playUrl = jsonObject.optString("playUrl");
		this.courseTypeName = jsonObject.optString("courseTypeName");
		this.playTimes = jsonObject.optString("playTimes");
		// If the value arrives as the text "null", it is replaced by an empty string so it is
		// never shown as a play count. Only that exact lowercase word is matched. optString never
		// returns null, so equals is always called on a real string.
		if(this.playTimes.equals("null")){
			this.playTimes = "";
		}
		this.orgCeinID = jsonObject.optString("orgCeinID");
		this.orgName = jsonObject.optString("orgName");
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

	public String getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getThreadNum() {
		return threadNum;
	}

	public void setThreadNum(String threadNum) {
		this.threadNum = threadNum;
	}

	public String getLaudNum() {
		return laudNum;
	}

	public void setLaudNum(String laudNum) {
		this.laudNum = laudNum;
	}

	public String getCourseTypeName() {
		return courseTypeName;
	}

	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getIsListen() {
		return isListen;
	}

	public void setIsListen(String isListen) {
		this.isListen = isListen;
	}

	public String getHasDiscount() {
		return hasDiscount;
	}

	public void setHasDiscount(String hasDiscount) {
		this.hasDiscount = hasDiscount;
	}

	public String getIsExpire() {
		return isExpire;
	}

	public void setIsExpire(String isExpire) {
		this.isExpire = isExpire;
	}

	/**
	 * Static accessor for the serialization version; it returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
