/*
 * Wraps a response that carries only a Header, taken from the payload's "Header" key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbPushOpen {

    private Header header;

    public MbPushOpen() {
    }

    /**
     * The payload must be non-null, because it is read directly.
     */
    public MbPushOpen(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

}
