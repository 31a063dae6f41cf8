/*
 * Holds one subscribable professional type (名称, sort value, 机构标识, 专业代码 and 是否订阅) read from a JSON
 * object. Every value is kept as a string and is exposed through plain accessors.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class ProType {
    // 专业名称
    private String proname;
    private String sort;
    // 机构标识
    private String orgCeinID;
    // 专业代码
    private String proCode;
    // 是否订阅
    private String isSubScribe;
	

	public ProType() {

    }


	/**
	 * Each missing key becomes an empty string rather than null, because optString has a default
	 * of "".
	 */
	public ProType(JSONObject json) {
		proname = json.optString("proname");
		// The sort value is read from the key "Sort" with a capital S. The other keys match their
		// field names exactly.
		sort = json.optString("Sort");
		orgCeinID = json.optString("orgCeinID");
		proCode = json.optString("proCode");
		isSubScribe = json.optString("isSubScribe");
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getIsSubScribe() {
		return isSubScribe;
	}

	public void setIsSubScribe(String isSubScribe) {
		this.isSubScribe = isSubScribe;
	}

	
}
