/*
 * Contract for passing an organization selection or a search request back to the activity as a
 * map.
 */
package com.zalrovik.mycloudclassroom.organzation;

import java.util.Map;

public interface Organzation_Callbacks {
	public void onOrganzationCallbacks(Map<String, Object> map);// 从监听器到activity的回调方法
	
	public void onOrgSearchCallbacks(Map<String, String> map);
}
