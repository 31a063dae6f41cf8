package com.telmevia.classcloud.vo;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class Courses {
	private String status;
	private String speekerCeinID;
	private String isListen;
	private String speeker;
	private String updateTime;
	private String shareNum;
	private String commentNum;
	private String imgUrl;
	private String keyWord;
	private String proName;
	private String proCode;
	private String courseName;
	private String courseCode;
	private String courseTypeCode;
	private String courseTypeName;
	private String isHandout;
	private String chapterNum;
	private String org_ceinID;
	/**
	 * After construction this may hold the nickname rather than the organisation name; see the end
	 * of the constructor.
	 */
	private String orgName;
	/**
	 * threadNum and laudNum are 0 when their keys are missing or not numeric.
	 */
	private int threadNum;
	private int laudNum;
	private String hasLaud;
	private String hasTread;
	private String isFree;
	private String favoriteNum;
	private String listenNum;
	private String canFreePlay;
	private String canFreeDownload;
	private String nickName;
	private String hasDiscount;
	private String isExpire;
	private String releaseTime;
	private String playTimes;
	private String show_name;

	/**
	 * Empty instance for filling through the setters. It leaves threadNum and laudNum at 0 and all
	 * strings null.
	 */
	public Courses() {

	}

	/**
	 * The argument must not be null, because every key is read from it without a check. Missing
	 * string keys become empty strings.
	 */
	public Courses(JSONObject json) {
		status = json.optString("status");
		// The JSON key is spelled speakerCeinID, unlike the field and its accessors, so a search
		// for the key must use that spelling.
		speekerCeinID = json.optString("speakerCeinID");
		isListen = json.optString("isListen");
		speeker = json.optString("speeker");
		keyWord = json.optString("keyWord");
		listenNum = json.optString("listenNum");
		proCode = json.optString("proCode");
		shareNum = json.optString("shareNum");
		// optInt accepts a number or a numeric string; anything else gives 0.
		threadNum = json.optInt("threadNum");
		updateTime = json.optString("updateTime");
		proName = json.optString("proName");
		commentNum = json.optString("commentNum");
		courseCode = json.optString("courseCode");
		courseTypeCode = json.optString("courseTypeCode");
		imgUrl = json.optString("imgUrl");
		courseTypeName = json.optString("courseTypeName");
		isHandout = json.optString("isHandout");
		hasLaud = json.optString("hasLaud");
		hasTread = json.optString("hasTread");
		chapterNum = json.optString("chapterNum");
		laudNum = json.optInt("laudNum");
		favoriteNum = json.optString("favoriteNum");
		org_ceinID = json.optString("org_ceinID");
		speeker = json.optString("speeker");
		orgName = json.optString("orgName");
		canFreePlay = json.optString("canFreePlay");
		canFreeDownload = json.optString("canFreeDownload");
		hasDiscount = json.optString("hasDiscount");
		isExpire = json.optString("isExpire");
		isFree = json.optString("isFree");
		releaseTime = json.optString("releaseTime");
		courseName = json.optString("courseName");

		// The override at the end reads show_name, nickName and orgName, so all three must be
		// assigned before it. The suffix test is case-sensitive. For example, show_name "nickName"
		// puts the nickName value into orgName, while an empty or missing show_name, or one ending
		// in "NickName", keeps orgName as read.
		show_name = json.optString("show_name");
		nickName = json.optString("nickName");
		playTimes = json.optString("playTimes");
		// show_name ending in "nickName" means the nickname is displayed instead of the org name
		orgName = (show_name != null && !show_name.equals("") && show_name
				.endsWith("nickName")) ? nickName : orgName;
	}

	/**
	 * @return the playTimes
	 */
	public String getPlayTimes() {
		return playTimes;
	}

	/**
	 * @param playTimes
	 *            the playTimes to set
	 */
	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}

	/**
	 * @return the show_name
	 */
	public String getShow_name() {
		return show_name;
	}

	/**
	 * @param show_name
	 *            the show_name to set
	 */
	public void setShow_name(String show_name) {
		// This only stores the value; orgName is not re-derived from it after construction.
		this.show_name = show_name;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName
	 *            the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return the releaseTime
	 */
	public String getReleaseTime() {
		return releaseTime;
	}

	/**
	 * @param releaseTime
	 *            the releaseTime to set
	 */
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	/**
	 * @return the hasDiscount
	 */
	public String getHasDiscount() {
		return hasDiscount;
	}

	/**
	 * @param hasDiscount
	 *            the hasDiscount to set
	 */
	public void setHasDiscount(String hasDiscount) {
		this.hasDiscount = hasDiscount;
	}

	/**
	 * @return the isExpire
	 */
	public String getIsExpire() {
		return isExpire;
	}

	/**
	 * @param isExpire
	 *            the isExpire to set
	 */
	public void setIsExpire(String isExpire) {
		this.isExpire = isExpire;
	}

	/**
	 * @return the speeker
	 */
	public String getSpeeker() {
		return speeker;
	}

	/**
	 * @param speeker
	 *            the speeker to set
	 */
	public void setSpeeker(String speeker) {
		this.speeker = speeker;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the speekerCeinID
	 */
	public String getSpeekerCeinID() {
		return speekerCeinID;
	}

	/**
	 * @param speekerCeinID
	 *            the speekerCeinID to set
	 */
	public void setSpeekerCeinID(String speekerCeinID) {
		this.speekerCeinID = speekerCeinID;
	}

	/**
	 * @return the isListen
	 */
	public String getIsListen() {
		return isListen;
	}

	/**
	 * @param isListen
	 *            the isListen to set
	 */
	public void setIsListen(String isListen) {
		this.isListen = isListen;
	}

	/**
	 * @return the keyWord
	 */
	public String getKeyWord() {
		return keyWord;
	}

	/**
	 * @param keyWord
	 *            the keyWord to set
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * @return the proCode
	 */
	public String getProCode() {
		return proCode;
	}

	/**
	 * @param proCode
	 *            the proCode to set
	 */
	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the shareNum
	 */
	public String getShareNum() {
		return shareNum;
	}

	/**
	 * @param shareNum
	 *            the shareNum to set
	 */
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	/**
	 * @return the proName
	 */
	public String getProName() {
		return proName;
	}

	/**
	 * @param proName
	 *            the proName to set
	 */
	public void setProName(String proName) {
		this.proName = proName;
	}

	/**
	 * @return the courseCode
	 */
	public String getCourseCode() {
		return courseCode;
	}

	/**
	 * @param courseCode
	 *            the courseCode to set
	 */
	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	/**
	 * @return the courseName
	 */
	public String getCourseName() {
		return courseName;
	}

	/**
	 * @param courseName
	 *            the courseName to set
	 */
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	/**
	 * @return the commentNum
	 */
	public String getCommentNum() {
		return commentNum;
	}

	/**
	 * @param commentNum
	 *            the commentNum to set
	 */
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * @return the courseTypeCode
	 */
	public String getCourseTypeCode() {
		return courseTypeCode;
	}

	/**
	 * @param courseTypeCode
	 *            the courseTypeCode to set
	 */
	public void setCourseTypeCode(String courseTypeCode) {
		this.courseTypeCode = courseTypeCode;
	}

	/**
	 * @return the courseTypeName
	 */
	public String getCourseTypeName() {
		return courseTypeName;
	}

	/**
	 * @param courseTypeName
	 *            the courseTypeName to set
	 */
	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}

	/**
	 * @return the isHandout
	 */
	public String getIsHandout() {
		return isHandout;
	}

	/**
	 * @param isHandout
	 *            the isHandout to set
	 */
	public void setIsHandout(String isHandout) {
		this.isHandout = isHandout;
	}

	/**
	 * @return the chapterNum
	 */
	public String getChapterNum() {
		return chapterNum;
	}

	/**
	 * @param chapterNum
	 *            the chapterNum to set
	 */
	public void setChapterNum(String chapterNum) {
		this.chapterNum = chapterNum;
	}

	/**
	 * @return the org_ceinID
	 */
	public String getOrg_ceinID() {
		return org_ceinID;
	}

	/**
	 * @param org_ceinID
	 *            the org_ceinID to set
	 */
	public void setOrg_ceinID(String org_ceinID) {
		this.org_ceinID = org_ceinID;
	}

	/**
	 * @return the orgName
	 */
	public String getOrgName() {
		// Returns the display name chosen at construction, which may be the nickname.
		return orgName;
	}

	/**
	 * @param orgName
	 *            the orgName to set
	 */
	public void setOrgName(String orgName) {
		// Sets the value directly; changing show_name or nickName later does not recompute it.
		this.orgName = orgName;
	}

	/**
	 * @return the threadNum
	 */
	public int getThreadNum() {
		return threadNum;
	}

	/**
	 * @param threadNum
	 *            the threadNum to set
	 */
	public void setThreadNum(int threadNum) {
		this.threadNum = threadNum;
	}

	/**
	 * @return the laudNum
	 */
	public int getLaudNum() {
		return laudNum;
	}

	/**
	 * @param laudNum
	 *            the laudNum to set
	 */
	public void setLaudNum(int laudNum) {
		this.laudNum = laudNum;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the hasLaud
	 */
	public String getHasLaud() {
		return hasLaud;
	}

	/**
	 * @param hasLaud
	 *            the hasLaud to set
	 */
	public void setHasLaud(String hasLaud) {
		this.hasLaud = hasLaud;
	}

	/**
	 * @return the hasTread
	 */
	public String getHasTread() {
		return hasTread;
	}

	/**
	 * @param hasTread
	 *            the hasTread to set
	 */
	public void setHasTread(String hasTread) {
		this.hasTread = hasTread;
	}

	/**
	 * @return the isFree
	 */
	public String getIsFree() {
		return isFree;
	}

	/**
	 * @param isFree
	 *            the isFree to set
	 */
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	/**
	 * @return the favoriteNum
	 */
	public String getFavoriteNum() {
		return favoriteNum;
	}

	/**
	 * @param favoriteNum
	 *            the favoriteNum to set
	 */
	public void setFavoriteNum(String favoriteNum) {
		this.favoriteNum = favoriteNum;
	}

	/**
	 * @return the listenNum
	 */
	public String getListenNum() {
		return listenNum;
	}

	/**
	 * @param listenNum
	 *            the listenNum to set
	 */
	public void setListenNum(String listenNum) {
		this.listenNum = listenNum;
	}

	/**
	 * @return the canFreePlay
	 */
	public String getCanFreePlay() {
		return canFreePlay;
	}

	/**
	 * @param canFreePlay
	 *            the canFreePlay to set
	 */
	public void setCanFreePlay(String canFreePlay) {
		this.canFreePlay = canFreePlay;
	}

	/**
	 * @return the canFreeDownload
	 */
	public String getCanFreeDownload() {
		return canFreeDownload;
	}

	/**
	 * @param canFreeDownload
	 *            the canFreeDownload to set
	 */
	public void setCanFreeDownload(String canFreeDownload) {
		this.canFreeDownload = canFreeDownload;
	}

}
