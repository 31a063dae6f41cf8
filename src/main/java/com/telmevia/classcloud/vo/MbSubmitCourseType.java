/*
 * Holds a single Header that the JSON constructor reads from the reply's Header object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSubmitCourseType {
	private Header Header;
    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    }
    public MbSubmitCourseType(){
    	
    }
    public MbSubmitCourseType(JSONObject json){
    	// optJSONObject gives null when Header is absent or not an object; the null still reaches
    	// Header.
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    }
}
