/*
 * Holds a user-info response: a Header and an optional CeinUser taken from the same JSON payload.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetUserInfo {

    private Header header;
    private CeinUser ceinUser;

    public MbGetUserInfo() {
    }

    public MbGetUserInfo(JSONObject payload) {
        header = new Header(payload.optJSONObject("Header"));
        // CeinUser is only built when "CeinUser" is an object, so getCeinUser returns null for
        // responses without user data.
        if (payload.optJSONObject("CeinUser") != null) {
            ceinUser = new CeinUser(payload.optJSONObject("CeinUser"));
        }
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public CeinUser getCeinUser() {
        return ceinUser;
    }

    public void setCeinUser(CeinUser ceinUser) {
        this.ceinUser = ceinUser;
    }

}
