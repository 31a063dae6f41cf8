/*
 * Wraps a response holding only a Header, parsed from the payload's "Header" key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSubmitCeinUser {
    private Header header;

    public MbSubmitCeinUser() {
    }

    /**
     * The payload must not be null, and a missing "Header" key reaches Header as null.
     */
    public MbSubmitCeinUser(JSONObject payload) {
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
