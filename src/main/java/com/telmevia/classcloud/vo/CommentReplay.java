package com.telmevia.classcloud.vo;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class CommentReplay {
	private String reply_id;
	private String orgCeinID;
	private String comment_id;
	private String ceinID;
	private String nickName;
	private String reply;
	private String addtime;
	private String re_ceinID;
	private String re_nickName;

	/**
	 * Empty instance for callers that fill the fields through the setters.
	 */
	public CommentReplay() {
	}

	/**
	 * Keys are read exactly as the field names are spelled, underscores included, so renaming a
	 * field must not change its key string. A missing key leaves an empty string, not null. The
	 * argument must not be null.
	 */
	public CommentReplay(JSONObject json) {
		reply_id = json.optString("reply_id");
		orgCeinID = json.optString("orgCeinID");
		comment_id = json.optString("comment_id");
		ceinID = json.optString("ceinID");
		nickName = json.optString("nickName");
		reply = json.optString("reply");
		addtime = json.optString("addtime");
		re_ceinID = json.optString("re_ceinID");
		re_nickName = json.optString("re_nickName");

	}

	/**
	 * @return the reply_id
	 */
	public String getReply_id() {
		return reply_id;
	}

	/**
	 * @param reply_id
	 *            the reply_id to set
	 */
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	/**
	 * @return the orgCeinID
	 */
	public String getOrgCeinID() {
		return orgCeinID;
	}

	/**
	 * @param orgCeinID
	 *            the orgCeinID to set
	 */
	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	/**
	 * @return the comment_id
	 */
	public String getComment_id() {
		return comment_id;
	}

	/**
	 * @param comment_id
	 *            the comment_id to set
	 */
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * @return the ceinID
	 */
	public String getCeinID() {
		return ceinID;
	}

	/**
	 * @param ceinID
	 *            the ceinID to set
	 */
	public void setCeinID(String ceinID) {
		this.ceinID = ceinID;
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
	 * @return the reply
	 */
	public String getReply() {
		return reply;
	}

	/**
	 * @param reply
	 *            the reply to set
	 */
	public void setReply(String reply) {
		this.reply = reply;
	}

	/**
	 * @return the addtime
	 */
	public String getAddtime() {
		return addtime;
	}

	/**
	 * @param addtime
	 *            the addtime to set
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * @return the re_ceinID
	 */
	public String getRe_ceinID() {
		return re_ceinID;
	}

	/**
	 * @param re_ceinID
	 *            the re_ceinID to set
	 */
	public void setRe_ceinID(String re_ceinID) {
		this.re_ceinID = re_ceinID;
	}

	/**
	 * @return the re_nickName
	 */
	public String getRe_nickName() {
		return re_nickName;
	}

	/**
	 * @param re_nickName
	 *            the re_nickName to set
	 */
	public void setRe_nickName(String re_nickName) {
		this.re_nickName = re_nickName;
	}

}
