/*
 * Holds one comment entry as five string fields, each copied from the JSON key of the same name.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class OrgDetaiCommentData {
    private String nickName;
    private String addtime;
    private String quotation;
    private String tag;
    private String comment_id;

    
	public OrgDetaiCommentData(){
	}
	
	/**
	 * optString turns each missing key into an empty string, whereas the no-argument constructor
	 * leaves all five fields null. Code reading either kind of instance has to allow for both.
	 */
	public OrgDetaiCommentData(JSONObject json) {
		
		nickName=json.optString("nickName");
		addtime=json.optString("addtime");
		quotation=json.optString("quotation");
		tag=json.optString("tag");
		comment_id=json.optString("comment_id");
	}
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getQuotation() {
		return quotation;
	}
	public void setQuotation(String quotation) {
		this.quotation = quotation;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
    
    
}
