/*
 * Callback interface handing a chosen teacher row, as a string map, to its listener.
 */
package com.zalrovik.mycloudclassroom.celebrityteacher;

import java.util.Map;

public interface CelebrityTeacher_Callbacks {
	void CelebrityTeacherSelected(Map<String, String> Teacher);
}
