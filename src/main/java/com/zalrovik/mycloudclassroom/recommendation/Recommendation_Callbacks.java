/*
 * Host activity callbacks that receive a clicked course row, a back request or a search request as
 * string maps.
 */
package com.zalrovik.mycloudclassroom.recommendation;

import java.util.Map;

//该接口的方法由主Activity实现
public interface Recommendation_Callbacks {
	/** 当在ListView中点击Item后，调用这个方法*/ 
	public void onItemSelected(Map<String, String> map);
	public void onToActivityfragment(Map<String, String> map);
	public void onSearchfragment(Map<String, String> map);
}
