/*
 * Holds a news-detail response: a Header and an OutnewsDetail, each parsed from its own key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbOrgNewsDetail {

    private Header header;
    private OutnewsDetail outnewsDetail;

    public MbOrgNewsDetail() {
    }

    /**
     * The payload must be non-null. Absent keys give null, which is handed to the nested
     * constructors unchanged.
     */
    public MbOrgNewsDetail(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        this.outnewsDetail = new OutnewsDetail(payload.optJSONObject("OutnewsDetail"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public OutnewsDetail getOutnewsDetail() {
        return outnewsDetail;
    }

    public void setOutnewsDetail(OutnewsDetail outnewsDetail) {
        this.outnewsDetail = outnewsDetail;
    }

}
