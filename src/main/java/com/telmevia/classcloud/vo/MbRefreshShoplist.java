/*
 * Holds a refreshed course-purchase list: a Header and a CourseBuyList parsed from the payload.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbRefreshShoplist {

    private Header header;
    private CourseBuyList courseBuyList;

    public MbRefreshShoplist() {
    }

    /**
     * The payload must not be null. The key "courseBuyList" is lowercase, and a missing key passes
     * null to CourseBuyList.
     */
    public MbRefreshShoplist(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        this.courseBuyList = new CourseBuyList(payload.optJSONObject("courseBuyList"));
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public CourseBuyList getCourseBuyList() {
        return courseBuyList;
    }

    public void setCourseBuyList(CourseBuyList courseBuyList) {
        this.courseBuyList = courseBuyList;
    }
}
