/*
 * Splits a handout reply into a Header from "Header" and a HandoutList from "HandoutList"; a key
 * that is absent or not an object makes optJSONObject return null, which goes to that constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetHandout {
    private Header header;
    private HandoutList handoutList;

    public MbGetHandout() {
    }


    public MbGetHandout(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        handoutList = new HandoutList(jsonObject.optJSONObject("HandoutList"));
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public HandoutList getHandoutList() {
        return handoutList;
    }

    public void setHandoutList(HandoutList handoutList) {
        this.handoutList = handoutList;
    }
}
