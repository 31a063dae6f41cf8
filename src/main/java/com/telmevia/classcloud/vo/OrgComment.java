/*
 * Parses one page of comments from JSON: curPage and pageCount as ints, 0 when absent, and the
 * comment key as a list of Comment objects. The comment value may be an array, whose non-object
 * elements are skipped, or a single object, which yields a one-element list.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgComment {
    
    private int curPage;
    private int pageCount;
    private List<Comment> comments;
    
    public OrgComment(){}
    
	public OrgComment(JSONObject json) {
		curPage = json.optInt("curPage");
		pageCount = json.optInt("pageCount");
		comments = new ArrayList<Comment>();
		JSONArray arrayComment = json.optJSONArray("comment");
		if (arrayComment != null) {
			int commentCellLength = arrayComment.length();
			for (int i = 0; i < commentCellLength; i++) {
				JSONObject item = arrayComment.optJSONObject(i);
				if (item != null) {
					comments.add(new Comment(item));
				}
			}
		} else {
			JSONObject item = json.optJSONObject("comment");
			if (item != null) {
				comments.add(new Comment(item));
			}
		}
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Returns the list held by this object, so a caller that adds or removes entries changes this
	 * object too.
	 */
	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
    
	
}
