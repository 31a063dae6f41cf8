/*
 * Reads a reply's "Header" and "MyCourse" objects into Header and MyCourse, the same shape
 * MbGetAllCourseList and MbGetMyCourseList use; jsonObject itself is dereferenced and must be
 * non-null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetCourseRelative {
    private Header header;
    private MyCourse myCourse;

    public MbGetCourseRelative() {
    }

    public MbGetCourseRelative(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        myCourse = new MyCourse(jsonObject.optJSONObject("MyCourse"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public MyCourse getMyCourse() {
        return myCourse;
    }

    public void setMyCourse(MyCourse myCourse) {
        this.myCourse = myCourse;
    }
}
