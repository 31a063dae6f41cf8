/*
 * Holds an area-change response: a Header and a ChangeArea, both filled from the payload in the
 * constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbPublicChangeArea {

    private Header header;
    private ChangeArea ChangeArea;

    public MbPublicChangeArea() {
    }

    public MbPublicChangeArea(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        // A missing or non-object "ChangeArea" is replaced by an empty JSONObject. ChangeArea
        // therefore never receives null, even when "Header" does.
        JSONObject jsonChangeArea = payload.optJSONObject("ChangeArea");
        this.ChangeArea = new ChangeArea(jsonChangeArea != null ? jsonChangeArea : new JSONObject());
    }
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ChangeArea getChangeArea() {
        return ChangeArea;
    }

    public void setChangeArea(ChangeArea changeArea) {
        ChangeArea = changeArea;
    }

}
