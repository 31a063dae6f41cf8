/*
 * Wraps a response that carries only a Header, read from the given object's "Header" key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbShare {
    private Header header;

    public MbShare() {
    }

    /**
     * The object must be non-null. An absent key gives Header a null argument.
     */
    public MbShare(JSONObject jsonObject) {
        super();
        this.header = new Header(jsonObject.optJSONObject("Header"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
