/*
 * Pairs a Header with an ADLIst, each constructed from the reply's "Header" and "ADLIst" keys; a
 * missing key hands null to that constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetAdList {

    private Header header;
    private ADLIst aDLIst;

    public MbGetAdList() {
    }

    public MbGetAdList(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        aDLIst = new ADLIst(jsonObject.optJSONObject("ADLIst"));

    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ADLIst getADLIst() {
        return aDLIst;
    }

    public void setADLIst(ADLIst aDLIst) {
        this.aDLIst = aDLIst;
    }
}
