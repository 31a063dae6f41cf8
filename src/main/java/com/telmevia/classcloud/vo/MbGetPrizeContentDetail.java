/*
 * A flat record of prize content and integration counts read from one JSON object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetPrizeContentDetail {
    public String content;
    public int leftIntegration;
    public int prizeUseIntegration;
    public int leftCount;

    public MbGetPrizeContentDetail() {
    }

    /**
     * The argument must be non-null; absent keys give an empty content string and 0 for each
     * count.
     */
    public MbGetPrizeContentDetail(JSONObject jsonObject) {
        content = jsonObject.optString("content");
        leftIntegration = jsonObject.optInt("leftIntegration");
        prizeUseIntegration = jsonObject.optInt("prizeUseIntegration");
        leftCount = jsonObject.optInt("leftCount");

    }
}
