/*
 * Holds a reply-list response: a Header and a ReCommentList, each built from its own key of the
 * given JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetReplayList {

    private Header header;
    private ReCommentList reCommentList;

    public MbGetReplayList() {
    }

    /**
     * The object must not be null because it is read directly. A missing key hands null to the
     * nested constructor unchanged.
     */
    public MbGetReplayList(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        this.reCommentList = new ReCommentList(object.optJSONObject("ReCommentList"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ReCommentList getReCommentList() {
        return reCommentList;
    }

    public void setReCommentList(ReCommentList reCommentList) {
        this.reCommentList = reCommentList;
    }

}
