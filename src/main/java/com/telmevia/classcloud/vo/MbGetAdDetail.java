/*
 * Splits a reply into a Header built from "Header" and an ADDetail built from "ADDetail". Either
 * lookup returns null when the key is absent, and that null goes straight to the nested
 * constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetAdDetail {
    private Header header;
    private ADDetail aDDetail;

    public MbGetAdDetail() {
    }

    public MbGetAdDetail(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        aDDetail = new ADDetail(jsonObject.optJSONObject("ADDetail"));


    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ADDetail getADDetail() {
        return aDDetail;
    }

    public void setADDetail(ADDetail aDDetail) {
        this.aDDetail = aDDetail;
    }
}
