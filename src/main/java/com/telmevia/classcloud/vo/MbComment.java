/*
 * Holds a reply that carries only a header; the JSON constructor passes the "Header" object, or
 * null when that key is absent, to Header.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbComment {
    private Header header;

    public MbComment() {
    }

    public MbComment(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
