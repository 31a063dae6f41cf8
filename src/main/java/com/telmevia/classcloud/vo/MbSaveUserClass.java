/*
 * Wraps a response holding only a Header, parsed from the payload's "Header" key in the
 * constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSaveUserClass {
    private Header header;

    public MbSaveUserClass() {
    }

    /**
     * The payload is dereferenced directly, so it must not be null.
     */
    public MbSaveUserClass(JSONObject payload) {
        super();
        this.header = new Header(payload.optJSONObject("Header"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
