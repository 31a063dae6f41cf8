/*
 * Holds a Header and, when present, a MbGetPrizeContentDetail parsed from the reply's
 * "prizeContent" object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetPrizeContent {
    private Header header;
    private MbGetPrizeContentDetail prizeContent;

    public MbGetPrizeContent(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        JSONObject prizeContentObj = jsonObject.optJSONObject("prizeContent");
        // MbGetPrizeContentDetail reads from its argument without a null check, so it is built
        // only when "prizeContent" exists; otherwise getPrizeContent returns null.
        if (prizeContentObj != null) {
            prizeContent = new MbGetPrizeContentDetail(jsonObject.optJSONObject("prizeContent"));
        }

    }

    public MbGetPrizeContent() {
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public MbGetPrizeContentDetail getPrizeContent() {
        return prizeContent;
    }

    public void setPrizeContent(MbGetPrizeContentDetail prizeContent) {
        this.prizeContent = prizeContent;
    }
}
