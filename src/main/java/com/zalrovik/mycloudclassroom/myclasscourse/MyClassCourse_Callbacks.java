/*
 * The host activity implements these; the fragment passes it tapped course rows and the
 * back-button map.
 */
package com.zalrovik.mycloudclassroom.myclasscourse;

import java.util.Map;

public interface MyClassCourse_Callbacks {
	public void onItemSelected(Map<String,String> map);
	public void onSearchfragment(Map<String,String> map);
	public void onToActivityfragment(Map<String,String> map);
}
