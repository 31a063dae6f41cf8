/*
 * Splits a lottery response into its "Header" and "Lottery" objects, each handed to its own class.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class mbGetLottery {
	private Header header;
	private Lottery lottery;
	
	public mbGetLottery(){}
	
	public mbGetLottery(JSONObject json){
		// Both parts are read with optJSONObject, so a missing key passes null to the Header or
		// Lottery constructor.
		header = new Header(json.optJSONObject("Header"));
		lottery = new Lottery(json.optJSONObject("Lottery"));
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Lottery getLottery() {
		return lottery;
	}

	public void setLottery(Lottery lottery) {
		this.lottery = lottery;
	}

	
	

}
