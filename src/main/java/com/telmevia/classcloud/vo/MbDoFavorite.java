/*
 * Keeps only the header of a reply; the JSON constructor reads the "Header" key and builds a
 * Header from whatever optJSONObject returns.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbDoFavorite {

    private Header header;


    public MbDoFavorite() {
    }

    public MbDoFavorite(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
