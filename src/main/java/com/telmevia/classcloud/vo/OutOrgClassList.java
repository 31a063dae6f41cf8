/*
 * Parses a page of OrgClass entries from JSON along with curPage and pageCount, which default to 0
 * when absent.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutOrgClassList {
	
	private int curPage;
	private int pageCount;
	/**
	 * Initialised at declaration, so both constructors start with an empty list; it becomes null
	 * only if a caller sets null.
	 */
	private List<OrgClass> orgclass=new ArrayList<OrgClass>();

	public OutOrgClassList(){
		
	}

	public OutOrgClassList(JSONObject json) {
		curPage = json.optInt("curPage");
		pageCount = json.optInt("pageCount");
		
		
		try
		{
			// getJSONArray throws JSONException when OrgClass is missing or is not an array. The
			// catch below prints the trace, nothing is added to the list, and curPage and
			// pageCount keep the values already read.
			JSONArray array=json.getJSONArray("OrgClass");
			
			if (array != null) {
				int coursesLength = array.length();
				for (int i = 0; i < coursesLength; i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						orgclass.add(new OrgClass(item));
					}
				}
			} else {
				JSONObject item = json.optJSONObject("courses");
				if (item != null) {
					orgclass.add(new OrgClass(item));
				}
			}
		}catch(JSONException ex){
			ex.printStackTrace();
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

	public List<OrgClass> getOrgclass() {
		return orgclass;
	}

	public void setOrgclass(List<OrgClass> orgclass) {
		this.orgclass = orgclass;
	}

	

}
