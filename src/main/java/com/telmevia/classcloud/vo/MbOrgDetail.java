/*
 * Holds an organisation-detail response. It reads "OrgDetail" from the nested "OutOrgDetail"
 * object, beside the top-level Header.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbOrgDetail {

    private Header header;
    private OrgDetail orgDetail;

    public MbOrgDetail() {
    }

    /**
     * "OutOrgDetail" must be present as an object. If it is absent, ourOrgDetail is null and the
     * next line throws a NullPointerException.
     */
    public MbOrgDetail(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        final JSONObject ourOrgDetail = payload.optJSONObject("OutOrgDetail");
        this.orgDetail = new OrgDetail(ourOrgDetail.optJSONObject("OrgDetail"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public OrgDetail getOrgDetail() {
        return orgDetail;
    }

    public void setOrgDetail(OrgDetail orgDetail) {
        this.orgDetail = orgDetail;
    }

}
