/*
 * Holds a single Header that the JSON constructor reads from the reply's Header object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSubmitQuestion {
	private Header Header;

    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    }
    public MbSubmitQuestion(){
    	
    }
    public MbSubmitQuestion(JSONObject json){
    	// When the Header key is absent or not an object, null is handed to the Header
    	// constructor.
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    }
}
