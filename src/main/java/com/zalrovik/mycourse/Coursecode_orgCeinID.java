/*
 * Holds a course code and an orgCeinId value, both strings, with public getters and setters.
 */
package com.zalrovik.mycourse;

public class Coursecode_orgCeinID {
  String coursecode;
  String orgCeinId;
public String getCoursecode() {
	return coursecode;
}

public void setCoursecode(String coursecode) {
	this.coursecode = coursecode;
}

public String getOrgCeinId() {
	return orgCeinId;
}

public void setOrgCeinId(String orgCeinId) {
	this.orgCeinId = orgCeinId;
}
  
  
}
