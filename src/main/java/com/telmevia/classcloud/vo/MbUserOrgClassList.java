/*
 * Parses a JSON reply into a Header and one MyOrgClass, which in turn holds the organisation list.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbUserOrgClassList {
	private Header Header;
	private  MyOrgClass myOrgClass;
	public Header getHeader(){ 
        return this.Header; 
    } 
    public void setHeader(Header Header){ 
        this.Header = Header; 
    }
	public MyOrgClass getMyOrgClass() {
		return myOrgClass;
	}

	public void setMyOrgClass(MyOrgClass mbUserOrgClassList) {
		this.myOrgClass = mbUserOrgClassList;
	}
    public MbUserOrgClassList(){}
    public MbUserOrgClassList(JSONObject json){
    	JSONObject header = json.optJSONObject("Header");
    	this.Header = new Header(header);
    	
    	// MyOrgClass calls optJSONArray on what it receives, so OutMyOrgClass must be present as
    	// an object.
    	JSONObject courseObject=json.optJSONObject("OutMyOrgClass");
    	myOrgClass=new MyOrgClass(courseObject);
    	
    }
}
