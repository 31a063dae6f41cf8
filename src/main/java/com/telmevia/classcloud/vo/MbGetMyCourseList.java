/*
 * Keeps a Header and a MyCourse from the "Header" and "MyCourse" keys, the same layout as
 * MbGetAllCourseList; the constructor dereferences jsonObject, so a null reply cannot be passed.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetMyCourseList {
    private Header header;
    private MyCourse myCourse;

    public MbGetMyCourseList() {
    }

    public MbGetMyCourseList(JSONObject jsonObject) {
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
