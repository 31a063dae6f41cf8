/*
 * Describes one handout parsed from a JSON object: flag, price and naming values kept as strings,
 * plus a list of SendInfo objects built from the sendInfo node. HandoutList creates one Handout
 * per element of its Handout node. The flags hold the service's codes as text, so they must be
 * compared with strings such as "1", not with numbers.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: Handout
 * </p>
 * <p>
 * Description: 讲义信息
 * </p>
 */
public class Handout {
	private String canBuy; // 是否能购买
	private String isFree; // 是否免费，1表示免费
	private String isBuyFree; // 是否手机购买时免费，1表示免费
	private String send; // 是否手机可阅读，1为阅读，0为下载
	private String price; // 价格，元
	private String handoutName; // 讲义名称
	private String handoutCode; // 讲义编号
	private List<SendInfo> sendInfos; // 发送的SendInfo对象

	public Handout() {
		super();
	}

	/**
	 * Missing scalar keys become empty strings through optString, and a null jsonObject throws at
	 * the first read.
	 */
	public Handout(JSONObject jsonObject) {
		this.canBuy = jsonObject.optString("canBuy");
		this.isFree = jsonObject.optString("isFree");
		this.isBuyFree = jsonObject.optString("isBuyFree");
		this.send = jsonObject.optString("send");
		this.price = jsonObject.optString("price");
		this.handoutName = jsonObject.optString("handoutName");
		this.handoutCode = jsonObject.optString("handoutCode");

		// The JSON key is sendInfo while the field is sendInfos. The node may be an array or a
		// single object, and either form yields a list. The list is empty when the key is absent,
		// and non-object array elements are skipped.
		this.sendInfos = new ArrayList<SendInfo>();
		JSONArray handoutArray = jsonObject.optJSONArray("sendInfo");
		if (handoutArray != null) {
			int array = handoutArray.length();
			for (int i = 0; i < array; i++) {
				JSONObject jsonObj = handoutArray.optJSONObject(i);
				if (jsonObj != null) {
					SendInfo sendInfoObj = new SendInfo(jsonObj);
					this.sendInfos.add(sendInfoObj);
				}
			}

		} else {
			JSONObject jsonObj = jsonObject.optJSONObject("sendInfo");
			if (jsonObj != null) {
				SendInfo sendInfoObj = new SendInfo(jsonObj);
				this.sendInfos.add(sendInfoObj);
			}
		}

	}

	public String getHandoutName() {
		return handoutName;
	}

	public void setHandoutName(String handoutName) {
		this.handoutName = handoutName;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public String getCanBuy() {
		return canBuy;
	}

	public void setCanBuy(String canBuy) {
		this.canBuy = canBuy;
	}

	public String getIsBuyFree() {
		return isBuyFree;
	}

	public void setIsBuyFree(String isBuyFree) {
		this.isBuyFree = isBuyFree;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public List<SendInfo> getSendInfos() {
		return sendInfos;
	}

	public void setSendInfos(List<SendInfo> sendInfos) {
		this.sendInfos = sendInfos;
	}

	public String getHandoutCode() {
		return handoutCode;
	}

	public void setHandoutCode(String handoutCode) {
		this.handoutCode = handoutCode;
	}
}
