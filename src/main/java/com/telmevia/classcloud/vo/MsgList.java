/*
 * Collects Msg entries from a JSON object whose Msg key may hold either an array or a single
 * object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgList {
	private ArrayList<Msg> msg;

	public ArrayList<Msg> getMsg() {
		return msg;
	}

	public void setMsg(ArrayList<Msg> msg) {
		this.msg = msg;
	}

	public MsgList() {
	}

	public MsgList(JSONObject json) {
		this.msg = new ArrayList<Msg>();
		// Non-object array elements are skipped; with no Msg key the list stays empty rather than
		// null.
		JSONArray array = json.optJSONArray("Msg");
		JSONObject jsonObject = null;
		if (array != null) {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				jsonObject = array.optJSONObject(i);
				if (jsonObject != null) {
					this.msg.add(new Msg(jsonObject));
				}
			}
		} else {
			jsonObject = json.optJSONObject("Msg");
			if (jsonObject != null) {
				this.msg.add(new Msg(jsonObject));
			}
		}

	}

}
