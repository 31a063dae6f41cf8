/*
 * Wraps one count read as text from "num"; a null object leaves it null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 接口返回的数量（赞、踩、收藏、试听的最新次数）
 */
public class Num {

	private String num;

	public Num() {
	}

	public Num(JSONObject json) {
		if (json != null) {
			num = json.optString("num");
		}
	}

	public String getNum() {
		return num;
	}
}
