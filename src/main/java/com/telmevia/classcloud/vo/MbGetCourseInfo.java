/*
 * Wraps a reply into a Header from "Header" and a CourseInfo from "CourseInfo"; the constructor
 * needs a non-null jsonObject, and a missing key passes null to the nested type's constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetCourseInfo {
    private Header header;
    private CourseInfo courseInfo;


    public MbGetCourseInfo() {
    }


    public MbGetCourseInfo(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        courseInfo = new CourseInfo(jsonObject.optJSONObject("CourseInfo"));

    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }
}
