/*
 * Holds a phone number, a verification code and the code's 有效时间, all read from a JSON object as
 * strings.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class VerifyData {
    /** 手机号 */
    private String phone;
    /** 验证码 */
    private String VerifyCode;
    /** 有效时间 */
    private String mkTime;

    public VerifyData() {

    }
    public VerifyData(JSONObject json){
    	// A null JSON object leaves all three fields null. A non-null object with missing keys
    	// gives "" for those keys instead.
    	if(json!=null){
    		phone=json.optString("phone");
    		VerifyCode=json.optString("VerifyCode");
    		mkTime=json.optString("mkTime");
    	}
    }
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getVerifyCode() {
		return VerifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		VerifyCode = verifyCode;
	}
	public String getMkTime() {
		return mkTime;
	}
	public void setMkTime(String mkTime) {
		this.mkTime = mkTime;
	}

}
