/*
 * Holds a reply's Header and MyCourse, each built from the JSON object under "Header" and
 * "MyCourse". The constructor does no checks of its own, so jsonObject itself must not be null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetAllCourseList {
    private Header header;
    private MyCourse myCourse;

    public MbGetAllCourseList() {
    }

    public MbGetAllCourseList(JSONObject jsonObject) {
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
