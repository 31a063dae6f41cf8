/*
 * Parses a JSON reply into a Header and a list of NeedArea found two levels down, under
 * needAreaList and then needArea.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeedAreaList {
	private Header Header;
	private ArrayList<NeedArea> needArea;

	public ArrayList<NeedArea> getNeedArea() {
		return needArea;
	}

	public void setNeedArea(ArrayList<NeedArea> needArea) {
		this.needArea = needArea;
	}

	public Header getHeader() {
		return this.Header;
	}

	public void setHeader(Header Header) {
		this.Header = Header;
	}

	public NeedAreaList() {

	}

	public NeedAreaList(JSONObject json) {

		JSONObject header = json.optJSONObject("Header");
		this.Header = new Header(header);
		
		this.needArea = new ArrayList<NeedArea>();
		// A missing needAreaList is replaced by an empty JSONObject, so the lookups below need no
		// null check and simply find nothing.
		JSONObject jsonobjectList = json.optJSONObject("needAreaList");
		if (jsonobjectList == null) {
			jsonobjectList = new JSONObject();
		}
		JSONArray nA = jsonobjectList.optJSONArray("needArea");
		JSONObject jsonobject = null;
		
		// needArea may be an array or a single object; array elements that are not objects are
		// skipped, so {"needArea":[1,{...}]} yields one entry.
		if (nA != null) {  
             int length = nA.length();  
             for (int i = 0; i < length; i++) {  
                 jsonobject = nA.optJSONObject(i);  
                 if (jsonobject != null) {  
                	 this.needArea.add(new NeedArea(jsonobject));
                 }  
             }  
         } else {  
             // The single-object fallback looks for needArea inside needAreaList.
             jsonobject = jsonobjectList.optJSONObject("needArea");  
             if (jsonobject != null) {  
            	 this.needArea.add(new NeedArea(jsonobject));
             }  
         }  

	}
}
