package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class CourseBuyList {
	private ArrayList<CourseBuy> courseBuy;
	private String buyCeinMoney;

	public CourseBuyList() {

	}

	public CourseBuyList(JSONObject json) {
		courseBuy = new ArrayList<CourseBuy>();
		JSONArray array = json.optJSONArray("courseBuy");
		if (array != null) {
			int courseBuyCount = array.length();
			for (int i = 0; i < courseBuyCount; i++) {
				// Elements that are not objects are skipped.
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					courseBuy.add(new CourseBuy(item));
				}
			}
		} else {
			// a single entry may arrive as an object instead of an array
			JSONObject item = json.optJSONObject("courseBuy");
			if (item != null) {
				courseBuy.add(new CourseBuy(item));
			}
		}

		// This is an empty string when the key is missing; no numeric parsing happens here.
		buyCeinMoney = json.optString("buyCeinMoney");
	}

	/**
	 * @return the courseBuy
	 */
	public ArrayList<CourseBuy> getCourseBuy() {
		return courseBuy;
	}

	/**
	 * @param courseBuy
	 *            the courseBuy to set
	 */
	public void setCourseBuy(ArrayList<CourseBuy> courseBuy) {
		this.courseBuy = courseBuy;
	}

	/**
	 * @return the buyCeinMoney
	 */
	public String getBuyCeinMoney() {
		return buyCeinMoney;
	}

	/**
	 * @param buyCeinMoney
	 *            the buyCeinMoney to set
	 */
	public void setBuyCeinMoney(String buyCeinMoney) {
		this.buyCeinMoney = buyCeinMoney;
	}

}
