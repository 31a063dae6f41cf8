/*
 * Holds a raw response string tagged with its request type and parses it into JSON on demand. Each
 * asJSON method picks its parser only by the text's last character and returns null when that
 * character does not match.
 */
package com.zalrovik.http.webservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespResult {

	private ReqParam.ReqType reqType;


	private String resp;


	public RespResult(ReqParam.ReqType type) {
		reqType = type;
	}


	public void setContent(String result) {
		resp = result;
	}

	public String toString() {
		return this.resp;
	}

	public JSONObject asJSONObject() throws JSONException {
		// A body that ends in "}" but is malformed still throws JSONException; trailing whitespace
		// or a null body yields null.
		if (this.resp != null && this.resp.endsWith("}")) {
			return new JSONObject(this.resp);
		} else
			return null;
	}

	public JSONArray asJSONArray() throws JSONException {
		if (this.resp != null && this.resp.endsWith("]")) {
			JSONArray jsonArray = new JSONArray(this.resp);
			return jsonArray;
		} else
			return null;
	}

	public int getStatus() {
		return status;
	}


	public void setReqType(ReqParam.ReqType reqType) {
		this.reqType = reqType;
	}

	public ReqParam.ReqType getReqType() {
		return this.reqType;
	}

	private int status;
}
