/*
 * Callback interface with two hooks, each receiving a selected course row as a string map.
 */
package com.zalrovik.mycloudclassroom.celebrityteacher;

import java.util.Map;

public interface OrgCourse_Callbacks {
	void onItemOrgSelectedCourse(Map<String, String> Course);
	void onItemSelected_myRegistration(Map<String, String> Course);
}
