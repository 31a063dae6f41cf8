/*
 * Holds one organisation's orgName, its orgCeinID and the Classes listed under it, all read from a
 * JSON object whose classes key accepts an array or a single object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrgClassItem {
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public ArrayList<Classes> getClasses() {
		return classes;
	}

	public void setClasses(ArrayList<Classes> classes) {
		this.classes = classes;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	private String orgName;
	private ArrayList<Classes> classes;
	private String orgCeinID;

	public MyOrgClassItem() {

	}

	public MyOrgClassItem(JSONObject json) {

		// orgName and orgCeinID come from optString, so a missing key gives an empty string rather
		// than null.
		this.orgName = json.optString("orgName");
		this.classes = new ArrayList<Classes>();
		JSONArray array = json.optJSONArray("classes");
		JSONObject jsonObject = null;
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					classes.add(new Classes(jsonObject));
				}
			}
		} else {
			// A lone classes object becomes a one-element list; if classes is absent or of another
			// type the list is empty.
			jsonObject = json.optJSONObject("classes");
			if (jsonObject != null) {
				classes.add(new Classes(jsonObject));
			}
		}

		this.orgCeinID = json.optString("orgCeinID");
	}

}
