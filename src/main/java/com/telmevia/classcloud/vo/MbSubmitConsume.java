/*
 * Holds a single Header that the JSON constructor reads from the reply's Header object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSubmitConsume {
	private Header Header;
    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    }
    public MbSubmitConsume(){
    	
    }
    public  MbSubmitConsume(JSONObject json){
    	// A missing or non-object Header yields null, and that null is still passed to Header.
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    }
}
