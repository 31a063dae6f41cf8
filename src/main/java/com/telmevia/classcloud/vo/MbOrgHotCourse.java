/*
 * Holds a hot-course response: a Header and a MyHotCourse, the latter parsed from the
 * "OutOrgHotCourse" key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbOrgHotCourse {

    private Header header;
    private MyHotCourse myHotCourse;

    public MbOrgHotCourse() {
    }

    /**
     * The key read ("OutOrgHotCourse") differs from the field's type name. A missing key gives
     * MyHotCourse a null argument.
     */
    public MbOrgHotCourse(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        this.myHotCourse = new MyHotCourse(payload.optJSONObject("OutOrgHotCourse"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }


    public MyHotCourse getMyHotCourse() {
        return myHotCourse;
    }

    public void setMyHotCourse(MyHotCourse myHotCourse) {
        this.myHotCourse = myHotCourse;
    }

}
