/*
 * Reads a JSON reply into a Header plus the headUrl string found inside the nested submitHead
 * object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSubmitHeader {
	private Header Header;
    private String headUrl;

    public MbSubmitHeader(){}

    public MbSubmitHeader(JSONObject json){
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    	// json now points at submitHead, which must exist as an object; a missing headUrl inside
    	// it gives an empty string.
    	json=json.optJSONObject("submitHead");
        this.headUrl = json.optString("headUrl");
    }

    public String getHeadUrl(){ 
        return this.headUrl; 
    } 
    public void setHeadUrl(String headUrl){ 
        this.headUrl = headUrl; 
    } 
    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    }
}
