/*
 * Parses the course types of one profession from a JSON object into a list of courseType entries,
 * along with the 专业代码 and 专业名称 of that profession.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class courseTypeData {
	private ArrayList<courseType> courseTypes;
	//专业代码
	private String proCode;
	//专业名称
	private String proName;
	
	public courseTypeData(){}
	
	public courseTypeData(JSONObject json){
		courseTypes = new ArrayList<courseType>();
		// The JSON key is "courseType" in the singular even though the field is a list. An array
		// gives one entry per object element.
		JSONArray arrayCourses = json.optJSONArray("courseType");
		if (arrayCourses != null) {
			int CoursesLength = arrayCourses.length();
			for (int i = 0; i < CoursesLength; i++) {
				JSONObject object = arrayCourses.optJSONObject(i);
				if (object != null) {
					courseTypes.add(new courseType(object));
				}
			}
		} else {
			// A single object under the same key gives a one-entry list, and a missing key leaves
			// the list empty but non-null.
			JSONObject object = json.optJSONObject("courseType");
			if (object != null) {
				courseTypes.add(new courseType(object));
			}
			
		}
		// The profession code and name are read at the top level, outside the courseType entries.
		proCode = json.optString("proCode");
		proName = json.optString("proName");
	}

	public ArrayList<courseType> getCourseTypes() {
		return courseTypes;
	}

	public void setCourseTypes(ArrayList<courseType> courseTypes) {
		this.courseTypes = courseTypes;
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	
	

}
