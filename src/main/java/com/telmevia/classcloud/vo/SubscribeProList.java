/*
 * Parses the list of professional types a user can subscribe to, plus the 更新时间 of that list, from
 * a JSON object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeProList {
    // 专业类型
    private ArrayList<ProType> proType;
    // 专业类型更新时间
    private String updateTime;
    
    
    public SubscribeProList(){}
    
    public SubscribeProList(JSONObject json){
    	proType = new ArrayList<ProType>();
    	// "ProType" is accepted as an array of objects or as a single object. Either form becomes
    	// a list, and the list is empty when the key is absent.
    	JSONArray arrayProType = json.optJSONArray("ProType");
    	if (arrayProType != null) {
			int ProTypeLength = arrayProType.length();
			for (int i = 0; i < ProTypeLength; i++) {
				JSONObject object = arrayProType.optJSONObject(i);
				if (object != null) {
					proType.add(new ProType(object));
				}
			}
		} else {
			JSONObject object = json.optJSONObject("ProType");
			if (object != null) {
				proType.add(new ProType(object));
			}
			
		}
    	// updateTime is kept as the raw string, or "" when the key is absent.
    	updateTime = json.optString("updateTime");
    }


	public ArrayList<ProType> getProType() {
		return proType;
	}


	public void setProType(ArrayList<ProType> proType) {
		this.proType = proType;
	}


	public String getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
    
    

}
