/*
 * Models a reply made of just a header: the JSON constructor reads "Header" with optJSONObject,
 * which yields null if the key is missing or not an object, and builds a Header from it.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbCourseShareAdd {
    private Header header;

    public MbCourseShareAdd() {
    }

    public MbCourseShareAdd(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
