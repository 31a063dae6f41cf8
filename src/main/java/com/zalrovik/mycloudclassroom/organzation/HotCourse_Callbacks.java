/*
 * Receives a tapped hot course's details as a string-keyed map.
 */
package com.zalrovik.mycloudclassroom.organzation;

import java.util.Map;

public interface HotCourse_Callbacks {
	public void onItemSelected_hot_frag(Map<String,String> map);
}
