/*
 * Holds a course-type response: a Header and a MycourseTypeData, the latter read from the
 * "OrgProcodeCourseType" key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbOrgProcodeCourseType {

    private Header header;
    private MycourseTypeData mycourseTypeData;

    public MbOrgProcodeCourseType() {
    }

    /**
     * The payload must not be null. The key read here does not match the field name, and a missing
     * key gives MycourseTypeData a null argument.
     */
    public MbOrgProcodeCourseType(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        this.mycourseTypeData = new MycourseTypeData(payload.optJSONObject("OrgProcodeCourseType"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public MycourseTypeData getMycourseTypeData() {
        return mycourseTypeData;
    }

    public void setMycourseTypeData(MycourseTypeData mycourseTypeData) {
        this.mycourseTypeData = mycourseTypeData;
    }

}
