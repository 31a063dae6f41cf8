/*
 * Pairs a Header with an OrgCodeList, each built from the reply's "Header" and "OrgCodeList" keys;
 * jsonObject must be non-null, and a missing key gives the nested constructor null from
 * optJSONObject.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetOrgCodeList {
    private Header header;
    private OrgCodeList orgCodeList;


    public MbGetOrgCodeList() {
    }

    public MbGetOrgCodeList(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        orgCodeList = new OrgCodeList(jsonObject.optJSONObject("OrgCodeList"));
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public OrgCodeList getOrgCodeList() {
        return orgCodeList;
    }

    public void setOrgCodeList(OrgCodeList orgCodeList) {
        this.orgCodeList = orgCodeList;
    }
}
