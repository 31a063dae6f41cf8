package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class Header {

	private String operDesc; // 接口操作信息
	/**
	 * optDouble gives NaN for a missing or non-numeric value. NaN equals neither 0 nor 1, so test
	 * for success with == 0, as every reader does.
	 */
	private double operTag; // 操作标志 0 成功；其他 失败（4 重新登录）
	private String operException; // 操作异常信息
	private String method; // 调用的接口名

	/**
	 * Requires a non-null object. String fields default to "" when absent.
	 */
	public Header(JSONObject jsonObject) {

		this.operDesc = jsonObject.optString("operDesc");
		this.operTag = jsonObject.optDouble("operTag");
		this.operException = jsonObject.optString("operException");
		this.method = jsonObject.optString("method");

	}

	public Header() {

	}

	public String getOperDesc() {
		return operDesc;
	}

	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}

	public double getOperTag() {
		return operTag;
	}

	public void setOperTag(double operTag) {
		this.operTag = operTag;
	}

	public String getOperException() {
		return operException;
	}

	public void setOperException(String operException) {
		this.operException = operException;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

}
