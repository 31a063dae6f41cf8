/*
 * Carries a speaker-detail response: a Header and a SpeakerDetail, both parsed from one JSON
 * object in the constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetSpeakerDetail {

    private Header header;
    private SpeakerDetail speakerDetail;

    public MbGetSpeakerDetail() {
    }

    public MbGetSpeakerDetail(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        // JSONObject keys are case-sensitive, so the lowercase "speakerDetail" must match the
        // response exactly. Otherwise null is passed on.
        this.speakerDetail = new SpeakerDetail(object.optJSONObject("speakerDetail"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public SpeakerDetail getSpeakerDetail() {
        return speakerDetail;
    }

    public void setSpeakerDetail(SpeakerDetail speakerDetail) {
        this.speakerDetail = speakerDetail;
    }

}
