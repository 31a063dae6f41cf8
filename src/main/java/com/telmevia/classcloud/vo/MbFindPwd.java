/*
 * A header-only reply: the constructor takes the parsed JSON object, pulls out "Header" and wraps
 * it in a Header, which the getter and setter expose.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbFindPwd {
    private Header header;

    public MbFindPwd() {
    }

    public MbFindPwd(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
