/*
 * Turns the Handout node of a JSON response into a list of Handout objects, and each of those
 * parses its own sendInfo list.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: HandoutList
 * </p>
 * <p>
 * Description: 讲义列表
 * </p>
 */
public class HandoutList {

	private ArrayList<Handout> handout;

	public HandoutList() {
		super();
	}

	public ArrayList<Handout> getHandout() {
		return handout;
	}

	public void setHandout(ArrayList<Handout> handout) {
		this.handout = handout;
	}

	/**
	 * The JSON key is capitalised as Handout while the field is lowercase. The node may be an
	 * array or a single object, and the resulting list is empty, never null, when the node is
	 * missing.
	 */
	public HandoutList(JSONObject jsonObject) {
		this.handout = new ArrayList<Handout>();
		/** 获取handout节点下多个子节点 **/
		JSONArray HandoutArray = jsonObject.optJSONArray("Handout");
		if (HandoutArray != null) {
			int handoutArraylength = HandoutArray.length();
			for (int i = 0; i < handoutArraylength; i++) {
				JSONObject jsonObjHandout = HandoutArray.optJSONObject(i);
				if (jsonObjHandout != null) {
					Handout cHandout = new Handout(jsonObjHandout);
					this.handout.add(cHandout);
				}
			}
		} else {
			/** 节点下只有一个子节点 **/
			JSONObject jsonObjHandout = jsonObject.optJSONObject("Handout");
			if (jsonObjHandout != null) {
				Handout cHandout = new Handout(jsonObjHandout);
				this.handout.add(cHandout);
			}
		}
	}
}
