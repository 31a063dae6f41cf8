package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CommentCell {
	private String autoID;
	private String reCommentCount;
	private String cPersion;
	private String cID;
	private String cTime;
	private String cHeadUrl;
	private String courseCode;
	private String info;
	private ArrayList<ReComment> reComment;

	public CommentCell() {
	}

	public CommentCell(JSONObject json) {
		autoID = json.optString("autoID");
		// The key starts with a capital R, unlike the field. The stored value is the server's own
		// count and is not checked against the reply list.
		reCommentCount = json.optString("ReCommentCount");
		cPersion = json.optString("cPersion");
		cID = json.optString("cID");
		cTime = json.optString("cTime");
		// This list is always non-null after this constructor, even when no reply parses.
		reComment = new ArrayList<ReComment>();
		JSONArray arrayReComment = json.optJSONArray("ReComment");
		ReComment reCommentTemp;
		if (arrayReComment != null) {
			// This local shadows the field of the same name; it only bounds the loop.
			int reCommentCount = arrayReComment.length();
			for (int i = 0; i < reCommentCount; i++) {
				try {
					// An element that is not an object throws here. It is logged and skipped, and
					// later elements are still read.
					JSONObject item = arrayReComment.getJSONObject(i);
					reCommentTemp = new ReComment(item);
					if (item != null) {
						reComment.add(reCommentTemp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// a single reply may arrive as an object instead of an array
			try {
				// getJSONObject throws when ReComment is absent or not an object, so a comment
				// with no replies logs a stack trace and keeps an empty list.
				JSONObject item = json.getJSONObject("ReComment");
				reCommentTemp = new ReComment(item);
				if (item != null) {
					reComment.add(reCommentTemp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cHeadUrl = json.optString("cHeadUrl");
		courseCode = json.optString("courseCode");
		info = json.optString("info");
	}

	/**
	 * @return the autoID
	 */
	public String getAutoID() {
		return autoID;
	}

	/**
	 * @param autoID
	 *            the autoID to set
	 */
	public void setAutoID(String autoID) {
		this.autoID = autoID;
	}

	/**
	 * @return the reCommentCount
	 */
	public String getReCommentCount() {
		return reCommentCount;
	}

	/**
	 * @param reCommentCount
	 *            the reCommentCount to set
	 */
	public void setReCommentCount(String reCommentCount) {
		this.reCommentCount = reCommentCount;
	}

	/**
	 * @return the cPersion
	 */
	public String getCPersion() {
		return cPersion;
	}

	/**
	 * @param cPersion
	 *            the cPersion to set
	 */
	public void setCPersion(String cPersion) {
		this.cPersion = cPersion;
	}

	/**
	 * @return the cID
	 */
	public String getCID() {
		return cID;
	}

	/**
	 * @param cID
	 *            the cID to set
	 */
	public void setCID(String cID) {
		this.cID = cID;
	}

	/**
	 * @return the cTime
	 */
	public String getCTime() {
		return cTime;
	}

	/**
	 * @param cTime
	 *            the cTime to set
	 */
	public void setCTime(String cTime) {
		this.cTime = cTime;
	}

	/**
	 * @return the cHeadUrl
	 */
	public String getCHeadUrl() {
		return cHeadUrl;
	}

	/**
	 * @param cHeadUrl
	 *            the cHeadUrl to set
	 */
	public void setCHeadUrl(String cHeadUrl) {
		this.cHeadUrl = cHeadUrl;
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
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the cPersion
	 */
	public String getcPersion() {
		return cPersion;
	}

	/**
	 * @param cPersion
	 *            the cPersion to set
	 */
	public void setcPersion(String cPersion) {
		this.cPersion = cPersion;
	}

	/**
	 * @return the cID
	 */
	public String getcID() {
		return cID;
	}

	/**
	 * @param cID
	 *            the cID to set
	 */
	public void setcID(String cID) {
		this.cID = cID;
	}

	/**
	 * @return the cTime
	 */
	public String getcTime() {
		return cTime;
	}

	/**
	 * @param cTime
	 *            the cTime to set
	 */
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}

	/**
	 * @return the reComment
	 */
	public ArrayList<ReComment> getReComment() {
		return reComment;
	}

	/**
	 * @param reComment
	 *            the reComment to set
	 */
	public void setReComment(ArrayList<ReComment> reComment) {
		this.reComment = reComment;
	}

	/**
	 * @return the cHeadUrl
	 */
	public String getcHeadUrl() {
		return cHeadUrl;
	}

	/**
	 * @param cHeadUrl
	 *            the cHeadUrl to set
	 */
	public void setcHeadUrl(String cHeadUrl) {
		this.cHeadUrl = cHeadUrl;
	}

}
