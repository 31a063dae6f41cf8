/*
 * Holds one pushed message's ID, text, title and type, each copied as a string from a JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class Msg {

	private String msgID; // 消息ID
	private String msgInfo; // 消息内容
	private String msgName; // 消息标题
	private String msgType; // 消息类型

	public Msg() {
	}

	/**
	 * Requires a non-null object; absent keys give empty strings, and numeric values are stored as
	 * their text.
	 */
	public Msg(JSONObject json) {
		msgID = json.optString("msgID");
		msgInfo = json.optString("msgInfo");
		msgName = json.optString("msgName");
		msgType = json.optString("msgType");
	}

	public String getMsgID() {
		return msgID;
	}

	public String getMsgInfo() {
		return msgInfo;
	}

	public String getMsgName() {
		return msgName;
	}

	public String getMsgType() {
		return msgType;
	}
}
