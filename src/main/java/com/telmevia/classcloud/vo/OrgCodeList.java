/*
 * Holds one page of OrgCell entries and the paging counters read from a JSON response. The JSON
 * constructor takes curPage, pageCount and totalCount, then builds the cell list whether OrgCell
 * arrives as an array, as a single object or not at all. baseTime is set only through its setter.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgCodeList {

	private ArrayList<OrgCell> orgCell;
	private int pageCount;
	private int curPage;
	private int totalCount;

	private String baseTime;
	
	public OrgCodeList(){
		
	}

	/**
	 * optInt turns each missing counter into 0, and orgCell is always a new list, left empty when
	 * no OrgCell key is present.
	 */
	public OrgCodeList(JSONObject json) {
		pageCount = json.optInt("pageCount");
		curPage = json.optInt("curPage");
		totalCount = json.optInt("totalCount");
		orgCell = new ArrayList<OrgCell>();
		JSONArray arrayOrgCell = json.optJSONArray("OrgCell");
		if (arrayOrgCell != null) {
			int orgCellLength = arrayOrgCell.length();
			for (int i = 0; i < orgCellLength; i++) {
				JSONObject item = arrayOrgCell.optJSONObject(i);
				if (item != null) {
					orgCell.add(new OrgCell(item));
				}
			}
		} else {
			// optJSONArray gave null here, so a lone object under OrgCell becomes a one-element
			// list.
			JSONObject item = json.optJSONObject("OrgCell");
			if (item != null) {
				orgCell.add(new OrgCell(item));
			}
		}
	}
	
	public ArrayList<OrgCell> getOrgCell() {
		return orgCell;
	}

	public void setOrgCell(ArrayList<OrgCell> orgCell) {
		this.orgCell = orgCell;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}
	
	
	

}
