/*
 * Holds a push-message response: a Header and a MsgList, each built from its own key of the
 * payload.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbPushMessage {

    private Header header;
    private MsgList msgList;

    public MbPushMessage() {
    }

    /**
     * The payload must be non-null. A missing "MsgList" key hands null to the MsgList constructor.
     */
    public MbPushMessage(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        this.msgList = new MsgList(payload.optJSONObject("MsgList"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public MsgList getMsgList() {
        return msgList;
    }

    public void setMsgList(MsgList msgList) {
        this.msgList = msgList;
    }

}
