/*
 * Carries a single integer count, prizeTimes, read from a JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class ProductShare {
    private int prizeTimes;

    public ProductShare() {
    }


	public ProductShare(JSONObject json) {
		// optInt yields 0 when the key is absent or its value cannot be read as a number.
		prizeTimes = json.optInt("prizeTimes");
	}


	public int getPrizeTimes() {
		return prizeTimes;
	}


	public void setPrizeTimes(int prizeTimes) {
		this.prizeTimes = prizeTimes;
	}


	

}
