/*
 * Turns the DisCount node of a JSON response into a list of DisCount objects, accepting that node
 * either as an array or as a single object. The JSON constructor always leaves a non-null list;
 * the no-argument constructor leaves it null until setDisCount is called.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>Title: DisCountList</p>
 * <p>Description: 折扣集合类</p>
 */
public class DisCountList {

	private ArrayList<DisCount> DisCount; // 折扣集合
	
	public DisCountList() {
		super();
	}

	public ArrayList<DisCount> getDisCount() {
		return DisCount;
	}

	public void setDisCount(ArrayList<DisCount> disCount) {
		DisCount = disCount;
	}

	public DisCountList(JSONObject jsonObject) {
		this.DisCount = new ArrayList<DisCount>();
		/** 获取DisCount节点下多个子节点 **/
		JSONArray DisCountArray = jsonObject.optJSONArray("DisCount");
		// Array elements that are not JSON objects are skipped, so the list can be shorter than
		// the array. A missing or scalar DisCount node leaves the list empty.
		if (DisCountArray != null) {
			int DisCountArraylength = DisCountArray.length();
			for (int i = 0; i < DisCountArraylength; i++) {
				JSONObject jsonObjDisCount = DisCountArray.optJSONObject(i);
				if (jsonObjDisCount != null) {
					DisCount cDisCount = new DisCount(jsonObjDisCount);
					this.DisCount.add(cDisCount);
				}
			}
		} else {
			/** 节点下只有一个子节点 **/
			JSONObject jsonObjDisCount = jsonObject.optJSONObject("DisCount");
			if (jsonObjDisCount != null) {
				DisCount cDisCount = new DisCount(jsonObjDisCount);
				this.DisCount.add(cDisCount);
			}
		}
	}
}
