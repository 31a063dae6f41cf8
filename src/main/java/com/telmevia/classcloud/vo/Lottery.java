package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: Lottery
 * </p>
 * <p>
 * Description: 抽奖标记
 * </p>
 */
public class Lottery {

	private double type; // 0：代表错误，1：正确，2：抽奖
	
	public Lottery() {
		super();
	}

	public Lottery(JSONObject jsonObject) {
		// optDouble yields NaN when "type" is missing or non-numeric, so the value matches none of
		// 0, 1 or 2.
		this.type = jsonObject.optDouble("type");
	}

	public double getType() {
		return type;
	}

	public void setType(double type) {
		this.type = type;
	}

}
