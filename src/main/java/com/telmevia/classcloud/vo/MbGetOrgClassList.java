/*
 * Holds a Header and an OutOrgClassList read from the reply's "Header" and "OutOrgClassList" keys.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetOrgClassList {
    private Header header;
    private OutOrgClassList orgCodeList;


    public MbGetOrgClassList() {
    }

    public MbGetOrgClassList(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        // The field and its accessors are named orgCodeList but hold an OutOrgClassList, not the
        // OrgCodeList type that MbGetOrgCodeList uses.
        orgCodeList = new OutOrgClassList(jsonObject.optJSONObject("OutOrgClassList"));
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public OutOrgClassList getOrgCodeList() {
        return orgCodeList;
    }

    public void setOrgCodeList(OutOrgClassList orgCodeList) {
        this.orgCodeList = orgCodeList;
    }
}
