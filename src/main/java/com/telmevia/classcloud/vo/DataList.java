package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class DataList {
	private String pageCount;
	private String curPage;
	private String baseTime;
	private ArrayList<DataCell> dataCell;

	public DataList() {

	}

	public DataList(JSONObject json) {
		pageCount = json.optString("pageCount");
		curPage = json.optString("curPage");
		baseTime = json.optString("baseTime");
		dataCell = new ArrayList<DataCell>();
		JSONArray arrayDataCell = json.optJSONArray("DataCell");
		if (arrayDataCell != null) {
			int dataCellCount = arrayDataCell.length();
			for (int i = 0; i < dataCellCount; i++) {
				// Non-object elements are skipped, and a missing DataCell key leaves the list
				// empty but non-null.
				JSONObject item = arrayDataCell.optJSONObject(i);
				if (item != null) {
					dataCell.add(new DataCell(item));
				}
			}
		} else {
			// a single entry may arrive as an object instead of an array
			JSONObject item = json.optJSONObject("DataCell");
			if (item != null) {
				dataCell.add(new DataCell(item));
			}
		}
	}

	/**
	 * @return the pageCount
	 */
	public String getPageCount() {
		return pageCount;
	}

	/**
	 * @param pageCount
	 *            the pageCount to set
	 */
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return the curPage
	 */
	public String getCurPage() {
		return curPage;
	}

	/**
	 * @param curPage
	 *            the curPage to set
	 */
	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}

	/**
	 * @return the baseTime
	 */
	public String getBaseTime() {
		return baseTime;
	}

	/**
	 * @param baseTime
	 *            the baseTime to set
	 */
	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	/**
	 * @return the dataCell
	 */
	public ArrayList<DataCell> getDataCell() {
		return dataCell;
	}

	/**
	 * @param dataCell
	 *            the dataCell to set
	 */
	public void setDataCell(ArrayList<DataCell> dataCell) {
		this.dataCell = dataCell;
	}
}
