/*
 * Reads a sign-in response: a Header object plus the scores string nested inside the "mbUserSign"
 * object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class mbUserSign {
	private Header header;
	private String scores;
	
	public mbUserSign(){}
	
	public mbUserSign(JSONObject json){
		header = new Header(json.optJSONObject("Header"));
		// scores is read from inside the "mbUserSign" object, not from the top level, so the
		// response must carry that object for the constructor to complete.
		scores = json.optJSONObject("mbUserSign").optString("scores");
	}

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	

}
