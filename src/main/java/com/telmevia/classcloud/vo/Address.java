/*
 * Carries one address record (phone, post code, address text, an id and a receiver name) read from
 * a JSON object, and is Serializable so instances can go through Java serialization.
 */
package com.telmevia.classcloud.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class Address implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across compatible field changes;
	 * changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String telphone;
	private String postCode;
	private String urerAddr;
	private String autoID;
	private String recevename;

	public Address() {
	}

	/**
	 * Absent keys become "" via optString; the field names urerAddr and recevename match the JSON
	 * keys exactly, so renaming a field must leave its key string unchanged.
	 */
	public Address(JSONObject json) {
		this.telphone = json.optString("telphone");
		this.postCode = json.optString("postCode");
		this.urerAddr = json.optString("urerAddr");
		this.autoID = json.optString("autoID");
		this.recevename = json.optString("recevename");
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getUrerAddr() {
		return urerAddr;
	}

	public void setUrerAddr(String urerAddr) {
		this.urerAddr = urerAddr;
	}

	public String getAutoID() {
		return autoID;
	}

	public void setAutoID(String autoID) {
		this.autoID = autoID;
	}

	public String getRecevename() {
		return recevename;
	}

	public void setRecevename(String recevename) {
		this.recevename = recevename;
	}
}
