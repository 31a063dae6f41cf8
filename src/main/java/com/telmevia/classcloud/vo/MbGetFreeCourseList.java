/*
 * Holds a Header and a FreeCourse read from the reply's "Header" and "FreeCourse" keys.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetFreeCourseList {

    private Header header;

    private FreeCourse freeCourse;

    public MbGetFreeCourseList() {
    }

    public MbGetFreeCourseList(JSONObject jsonObject) {

        // A null reply leaves header and freeCourse null rather than throwing, so both getters can
        // return null.
        if (jsonObject != null) {
            header = new Header(jsonObject.optJSONObject("Header"));
            freeCourse = new FreeCourse(jsonObject.optJSONObject("FreeCourse"));
        }


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public FreeCourse getFreeCourse() {
        return freeCourse;
    }

    public void setFreeCourse(FreeCourse freeCourse) {
        this.freeCourse = freeCourse;
    }
}
