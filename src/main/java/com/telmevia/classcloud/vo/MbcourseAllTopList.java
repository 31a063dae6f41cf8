/*
 * Parses a JSON reply into a Header and a MyAllTopList; the no-argument constructor leaves both
 * null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbcourseAllTopList {
	private Header Header;
    
    private MyAllTopList MyAllTopList;

    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    } 
    public MyAllTopList getMyAllTopList(){ 
        return this.MyAllTopList; 
    } 
    public void setMyAllTopList(MyAllTopList MyAllTopList){ 
        this.MyAllTopList = MyAllTopList; 
    }
    public MbcourseAllTopList(){
    }
    public MbcourseAllTopList(JSONObject json){
    	
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    	
    	// The JSON key is AllTopList while the field and type are MyAllTopList; a missing key
    	// passes null on.
    	JSONObject topList=json.optJSONObject("AllTopList");
    	MyAllTopList=new MyAllTopList(topList);
    	
    }
}
