/*
 * Builds the list of MyOrgClassItem organisations from the MyOrgClass key, which may be an array
 * or a single object. There is no no-argument constructor, so instances come only from JSON.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrgClass {
	private ArrayList<MyOrgClassItem> myOrgClass;

	public ArrayList<MyOrgClassItem> getMyOrgClass() {
		return myOrgClass;
	}

	public void setMyOrgClass(ArrayList<MyOrgClassItem> myOrgClass) {
		this.myOrgClass = myOrgClass;
	}

	public MyOrgClass(JSONObject json) {
		myOrgClass = new ArrayList<MyOrgClassItem>();
		// json must not be null; an absent key leaves an empty list, and non-object array elements
		// are dropped.
		JSONArray array = json.optJSONArray("MyOrgClass");
		if (array != null) {
			int length = array.length();
			JSONObject jsonObject = null;
			for (int i = 0; i < length; i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					myOrgClass.add(new MyOrgClassItem(jsonObject));
				}
			}
		} else {
			// When MyOrgClass is not an array, the fallback reads it as a single object.
			JSONObject classes = json.optJSONObject("MyOrgClass");
			if (classes != null) {
				myOrgClass.add(new MyOrgClassItem(classes));
			}
		}
	}

}
