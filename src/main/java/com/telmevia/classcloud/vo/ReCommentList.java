/*
 * Parses one page of replies from a JSON object into a list of ReComment plus the paging values
 * 当前页, 基准时间 and 总页数. The list is always created, even when the response has no replies.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReCommentList{
    // 评论集
    private ArrayList<ReComment> reComment;
    // 当前页
    private String curPage;
    // 基准时间
    private String baseTime;
    // 总页数
    private String pageCount;

    public ReCommentList(){}


	public ReCommentList(JSONObject json) {
		reComment = new ArrayList<ReComment>();
		// The "ReComment" key may hold an array or a single object. For example, [{..},{..}] gives
		// two entries, and any array element that is not an object is skipped.
		JSONArray arrayReComment = json.optJSONArray("ReComment");
		if (arrayReComment != null) {
			int ReCommentLength = arrayReComment.length();
			for (int i = 0; i < ReCommentLength; i++) {
				JSONObject object = arrayReComment.optJSONObject(i);
				if (object != null) {
					reComment.add(new ReComment(object));
				}
			}
		} else {
			// When the value is not an array, a lone object is taken as a one-element list. If the
			// key is missing, or holds some other type, the list stays empty.
			JSONObject object = json.optJSONObject("ReComment");
			if (object != null) {
				reComment.add(new ReComment(object));
			}

		}
		// The paging values stay strings, and an absent key gives "".
		curPage = json.optString("curPage");
		baseTime = json.optString("baseTime");
		pageCount = json.optString("pageCount");
	}


	public ArrayList<ReComment> getReComment() {
		return reComment;
	}

	public void setReComment(ArrayList<ReComment> reComment) {
		this.reComment = reComment;
	}

	public String getCurPage() {
		return curPage;
	}

	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	
}
