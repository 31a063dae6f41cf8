/*
 * Holds a single Header that the JSON constructor reads from the reply's Header object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSubmitShopCourse {
	private Header Header;

    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    }
    public MbSubmitShopCourse(){
    	
    }
    public MbSubmitShopCourse(JSONObject json){
    	// optJSONObject returns null for a missing Header, and that null is passed on unchanged.
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    }
}
