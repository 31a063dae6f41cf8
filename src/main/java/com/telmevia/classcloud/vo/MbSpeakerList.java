/*
 * Holds a speaker-list response: a Header and a SpeakList, each read from its own key of the
 * payload.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbSpeakerList {

    private Header header;
    private SpeakList speakList;

    public MbSpeakerList() {
    }

    /**
     * The payload must be non-null. A missing "SpeakList" key passes null on to the SpeakList
     * constructor.
     */
    public MbSpeakerList(JSONObject payload) {
        super();
        this.header = new Header(payload.optJSONObject("Header"));
        this.speakList = new SpeakList(payload.optJSONObject("SpeakList"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public SpeakList getSpeakList() {
        return speakList;
    }

    public void setSpeakList(SpeakList speakList) {
        this.speakList = speakList;
    }

}
