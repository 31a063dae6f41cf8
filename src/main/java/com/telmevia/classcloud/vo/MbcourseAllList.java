/*
 * Parses a JSON reply into a Header and a MyCourse page built from the MyCourse object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbcourseAllList {
	private Header Header;
    
    private MyCourse MyCourse;

    public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    } 
    public MyCourse getMyCourse(){ 
        return this.MyCourse; 
    } 
    public void setMyCourse(MyCourse MyCourse){ 
        this.MyCourse = MyCourse; 
    }
    public MbcourseAllList(){
    }
    public MbcourseAllList(JSONObject json){
    	
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    	
    	// MyCourse reads courses, curPage and pageCount by calling methods on this object
    	// directly, so the key must hold an object.
    	JSONObject mycourse=json.optJSONObject("MyCourse");
    	MyCourse=new MyCourse(mycourse);
    	
    }
}
