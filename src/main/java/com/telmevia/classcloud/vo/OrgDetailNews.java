/*
 * Holds one news item as five strings (id, organisation id, title, time and content), read from
 * matching JSON keys or set to fixed sample text by setData.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class OrgDetailNews {
   
	
	private String news_id;
	private String orgCeinID;
	private String title;
	private String addtime;
	private String content;
	
	public OrgDetailNews(){
	}
	
	/**
	 * Every field comes through optString, so an absent key yields an empty string rather than
	 * null.
	 */
	public OrgDetailNews(JSONObject json){
		news_id=json.optString("news_id");
	    orgCeinID=json.optString("orgCeinID");
	    title=json.optString("title");
	    addtime=json.optString("addtime");
	    content=json.optString("content");
	}
	
	
	/**
	 * Replaces all five fields, giving title and content the same text.
	 */
	public void setData(){
		news_id="100";
		orgCeinID="10042";
		title="广州处级“裸官”涉贪污受贿近4亿称不严重 幻想判缓刑";
		addtime="2014-3-8";
		content="广州处级“裸官”涉贪污受贿近4亿称不严重 幻想判缓刑";
		
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getOrgCeinID() {
		return orgCeinID;
	}

	public void setOrgCeinID(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
	
}
