package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Response wrapper of mbPushList: the header and one page of system messages under "mbPushList".
 */
public class MbPushList {
	private Header header;
	private int curPage;
	private int pageCount;
	private List<pushList> pushLists;

	public MbPushList() {
	}

	/**
	 * "pushList" may be an array or one object; the list is never null. Missing page numbers give
	 * 0.
	 */
	public MbPushList(JSONObject object) {
		this.header = new Header(object.optJSONObject("Header"));
		this.pushLists = new ArrayList<pushList>();
		JSONObject page = object.optJSONObject("mbPushList");
		if (page != null) {
			this.curPage = page.optInt("curPage");
			this.pageCount = page.optInt("pageCount");
			JSONArray array = page.optJSONArray("pushList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						pushLists.add(new pushList(item));
					}
				}
			} else {
				JSONObject item = page.optJSONObject("pushList");
				if (item != null) {
					pushLists.add(new pushList(item));
				}
			}
		}
	}

	public Header getHeader() {
		return header;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getPageCount() {
		return pageCount;
	}

	public List<pushList> getPushLists() {
		return pushLists;
	}

}
