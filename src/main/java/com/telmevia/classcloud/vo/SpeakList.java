/*
 * Builds a page of speaker entries from a JSON object. It holds a list of speaker objects together
 * with the integer values 总页数 and 当前页.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakList {
	//演讲人信息
	private ArrayList<speaker> speakers;
	//总页数
	private int pageCount;
	//当前页
	private int curPage;
	
	public SpeakList(){}
	
	public SpeakList(JSONObject json){
		// optInt gives 0 for a missing or non-numeric page value, so an empty response reads as
		// page 0 of 0.
		pageCount = json.optInt("pageCount");
		curPage = json.optInt("curPage");
		
		speakers = new ArrayList<speaker>();
		// "speaker" may be an array or one object. An array of three objects yields three entries,
		// one bare object yields one entry, and a missing key yields an empty list that is still
		// non-null.
		JSONArray arrayOrgCell = json.optJSONArray("speaker");
		if (arrayOrgCell != null) {
			int OrgCellLength = arrayOrgCell.length();
			for (int i = 0; i <OrgCellLength; i++) {
				JSONObject object = arrayOrgCell.optJSONObject(i);
				if (object != null) {
					speakers.add(new speaker(object));
				}
			}
		} else {
			JSONObject object = json.optJSONObject("speaker");
			if (object != null) {
				speakers.add(new speaker(object));
			}
			
		}
	}

	public ArrayList<speaker> getSpeakers() {
		return speakers;
	}

	public void setSpeakers(ArrayList<speaker> speakers) {
		this.speakers = speakers;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	
	
}
