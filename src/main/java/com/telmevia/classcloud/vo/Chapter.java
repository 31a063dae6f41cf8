/*
 * Holds one course chapter read from a JSON object: pricing, free-play and free-download flags,
 * type and play mode, a remaining count, name, two URLs, release time and a security code. All
 * values are strings, so money, counts and flags are parsed or compared as text by callers. The
 * no-arg constructor leaves every field null, while the JSON one gives "" for each absent key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class Chapter  {
    private String downloadMoney;
    private String onlineMoney;
    private String canFreePlay;
    private String courseCode;
    private String chapterType;
    private String playType;
    private String leftCount;
    private String canFreeDownLoad;
    private String chapterName;
    private String url;
    private String chapterCode;
    private String releaseTime;
    private String securityCode;
    /**
     * Read from its own "url_endes" key, independent of url; either may be "" when the other is
     * set.
     */
    private String url_endes;
    public Chapter(){

    }
    /**
     * optString stores non-string JSON as text, e.g. "onlineMoney": 2.5 becomes "2.5" and
     * "canFreePlay": true becomes "true", so callers must compare against the exact text the
     * server sends.
     */
    public Chapter(JSONObject json){
        this.downloadMoney = json.optString("downloadMoney");
        this.onlineMoney = json.optString("onlineMoney");
        this.canFreePlay = json.optString("canFreePlay");
        // courseCode and chapterCode are separate keys; both are kept as given and neither is
        // validated or trimmed.
        this.courseCode = json.optString("courseCode");
        this.chapterType = json.optString("chapterType");
        this.playType = json.optString("playType");
        // leftCount is a string, so a JSON 0 becomes "0", not empty; "" means the key was absent.
        this.leftCount = json.optString("leftCount");
        this.canFreeDownLoad = json.optString("canFreeDownLoad");
        this.chapterName = json.optString("chapterName");
        this.url = json.optString("url");
        this.chapterCode = json.optString("chapterCode");
        this.releaseTime = json.optString("releaseTime");
        // securityCode is copied as received and not checked or transformed here.
        this.securityCode = json.optString("securityCode");
        this.url_endes = json.optString("url_endes");
    }

    public String getUrl_endes() {
        return url_endes;
    }

    public void setUrl_endes(String url_endes) {
        this.url_endes = url_endes;
    }
    public String getDownloadMoney() {
        return downloadMoney;
    }
    public void setDownloadMoney(String downloadMoney) {
        this.downloadMoney = downloadMoney;
    }
    public String getOnlineMoney() {
        return onlineMoney;
    }
    public void setOnlineMoney(String onlineMoney) {
        this.onlineMoney = onlineMoney;
    }
    public String getCanFreePlay() {
        return canFreePlay;
    }
    public void setCanFreePlay(String canFreePlay) {
        this.canFreePlay = canFreePlay;
    }
    public String getCourseCode() {
        return courseCode;
    }
    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }
    public String getChapterType() {
        return chapterType;
    }
    public void setChapterType(String chapterType) {
        this.chapterType = chapterType;
    }
    public String getPlayType() {
        return playType;
    }
    public void setPlayType(String playType) {
        this.playType = playType;
    }
    public String getLeftCount() {
        return leftCount;
    }
    public void setLeftCount(String leftCount) {
        this.leftCount = leftCount;
    }
    public String getCanFreeDownLoad() {
        return canFreeDownLoad;
    }
    public void setCanFreeDownLoad(String canFreeDownLoad) {
        this.canFreeDownLoad = canFreeDownLoad;
    }
    public String getChapterName() {
        return chapterName;
    }
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getChapterCode() {
        return chapterCode;
    }
    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }
    public String getReleaseTime() {
        return releaseTime;
    }
    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
    public String getSecurityCode() {
        return securityCode;
    }
    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
