/*
 * Holds the delivery record of handouts: recipient, address, phone, send and sign times and a
 * note, all strings read from one JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * 讲义寄送信息：收件人、地址、电话、寄出与签收时间、备注（讲义列表项展开后显示的各栏）
 */
public class SendInfo {

	private String recevename; // 收件人
	private String urerAddr; // 收件地址
	private String telphone; // 联系电话
	private String sendTime; // 寄出时间
	private String acceptTime; // 签收时间
	private String ps; // 备注

	public SendInfo() {
	}

	/**
	 * A null object leaves every field null; otherwise missing keys give empty strings, so callers
	 * can tell no record from an empty one.
	 */
	public SendInfo(JSONObject json) {
		if (json != null) {
			recevename = json.optString("recevename");
			urerAddr = json.optString("urerAddr");
			telphone = json.optString("telphone");
			sendTime = json.optString("sendTime");
			acceptTime = json.optString("acceptTime");
			ps = json.optString("ps");
		}
	}

	public String getRecevename() {
		return recevename;
	}

	public String getUrerAddr() {
		return urerAddr;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public String getPs() {
		return ps;
	}
}
