/*
 * Carries a subscription response made of a Header and a SubscribeProList, both built from the
 * given JSON object when it is constructed.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetSubscribeProType {

    private Header header;
    private SubscribeProList subscribeProList;

    public MbGetSubscribeProType() {
    }

    /**
     * The payload must be non-null. Note the lowercase "subscribeProList" key next to the
     * capitalised "Header", because lookups are case-sensitive.
     */
    public MbGetSubscribeProType(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        this.subscribeProList = new SubscribeProList(object.optJSONObject("subscribeProList"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public SubscribeProList getSubscribeProList() {
        return subscribeProList;
    }

    public void setSubscribeProList(SubscribeProList subscribeProList) {
        this.subscribeProList = subscribeProList;
    }
}
