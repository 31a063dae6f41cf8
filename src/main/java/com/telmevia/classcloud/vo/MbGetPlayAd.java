/*
 * Wraps a reply's "Header" and "PlayAD" objects in a Header and a PlayAD; the JSON constructor
 * dereferences jsonObject, and any missing key passes null to the nested constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetPlayAd {


    private Header header;


    private PlayAD playAD;


    public MbGetPlayAd() {
    }


    public MbGetPlayAd(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        playAD = new PlayAD(jsonObject.optJSONObject("PlayAD"));


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public PlayAD getPlayAD() {
        return playAD;
    }

    public void setPlayAD(PlayAD playAD) {
        this.playAD = playAD;
    }
}
