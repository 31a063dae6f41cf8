/*
 * Stores one prize's content, level, left count and integration, readable through public fields or
 * through getters and setters; MbGetPrize builds it from the "getprize" object.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetPrizeDetail {

    public String content;
    public int level;
    public int leftCount;
    public int integration;


    public MbGetPrizeDetail() {
    }


    /**
     * jsonObject is dereferenced, so callers must pass a non-null object. optString and optInt
     * fill in an empty string and 0 for missing keys, so an object holding only level 2 yields
     * level 2 with the rest empty or 0.
     */
    public MbGetPrizeDetail(JSONObject jsonObject) {
        content = jsonObject.optString("content");
        level = jsonObject.optInt("level");
        leftCount = jsonObject.optInt("leftCount");
        integration = jsonObject.optInt("integration");
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    public int getIntegration() {
        return integration;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }
}
