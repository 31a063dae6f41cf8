/*
 * Holds one winner-list entry: the winner's name, phone number and prize, each copied as a string
 * from JSON; json must not be null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 中奖名单项
 */
public class Prize {

	private String name; // 中奖人
	private String phone; // 手机号
	private String prize; // 奖品

	public Prize() {
	}

	public Prize(JSONObject json) {
		name = json.optString("name");
		phone = json.optString("phone");
		prize = json.optString("prize");
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPrize() {
		return prize;
	}
}
