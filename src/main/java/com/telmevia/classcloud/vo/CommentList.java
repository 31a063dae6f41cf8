package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CommentList {
	private ArrayList<CommentCell> commentCell;
	private int curPage;
	private String baseTime;
	private int pageCount;

	public CommentList() {

	}

	public CommentList(JSONObject json) {
		commentCell = new ArrayList<CommentCell>();
		JSONArray arrayCommentCell = json.optJSONArray("CommentCell");
		if (arrayCommentCell != null) {
			int commentCellCount = arrayCommentCell.length();
			for (int i = 0; i < commentCellCount; i++) {
				// Elements that are not objects are skipped without logging.
				JSONObject item = arrayCommentCell.optJSONObject(i);
				if (item != null) {
					commentCell.add(new CommentCell(item));
				}
			}
		} else {
			// a single comment may arrive as an object instead of an array
			JSONObject item = json.optJSONObject("CommentCell");
			if (item != null) {
				commentCell.add(new CommentCell(item));
			}
		}

		// optInt gives 0 when the key is missing or not numeric, so a missing page number reads as
		// 0, and so does pageCount below.
		curPage = json.optInt("curPage");
		// This is an empty string when the key is missing.
		baseTime = json.optString("baseTime");
		pageCount = json.optInt("pageCount");
	}

	/**
	 * @return the commentCell
	 */
	public ArrayList<CommentCell> getCommentCell() {
		return commentCell;
	}

	/**
	 * @param commentCell
	 *            the commentCell to set
	 */
	public void setCommentCell(ArrayList<CommentCell> commentCell) {
		this.commentCell = commentCell;
	}

	/**
	 * @param baseTime
	 *            the baseTime to set
	 */
	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	/**
	 * @return the curPage
	 */
	public int getCurPage() {
		return curPage;
	}

	/**
	 * @param curPage
	 *            the curPage to set
	 */
	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @param pageCount
	 *            the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return the baseTime
	 */
	public String getBaseTime() {
		return baseTime;
	}

}
