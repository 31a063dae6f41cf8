/*
 * Wraps the request type that AsyncSender hands to WebServiceEngine. Each string constant spells
 * its enum constant's name, so ReqType.valueOf(mbUserSign) returns ReqType.mbUserSign and name()
 * gives back the same string.
 */
package com.zalrovik.http.webservice;

public class ReqParam {
	public static enum ReqType {
		mbProAdList,
		mbOrgHotPlayCourse,
		mbGetPushNoreadCount,
		mbProAdDetail,
		mbUserSign,
		mbGetCourseInfo
	}
	public static final String mbProAdList = "mbProAdList";
	public static final String mbOrgHotPlayCourse = "mbOrgHotPlayCourse";
	public static final String mbGetPushNoreadCount = "mbGetPushNoreadCount";
	public static final String mbProAdDetail = "mbProAdDetail";
	public static final String mbUserSign = "mbUserSign";
	public static final String mbGetCourseInfo = "mbGetCourseInfo";

	private ReqType reqType;

	public ReqParam(ReqType reqType) {
		this.reqType = reqType;
	}


	public ReqType getReqType() {
		return this.reqType;
	}

	public void setReqType(ReqType reqType) {
		this.reqType = reqType;
	}
}
