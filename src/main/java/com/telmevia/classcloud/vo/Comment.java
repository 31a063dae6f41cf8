/*
 * Holds one comment entry read from a JSON object, with text fields, a reply count, a score and a
 * local state flag that is never read from JSON.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class Comment {

    private String comment_id;
    private String orgCeinID;
    private String ceinID;
    private String nickName;
    private String quotation;
    private String addtime;
    private String isReplay;
    private int replayCount;
    /**
     * Read from the "score" key, not "sore"; optDouble gives NaN when the key is missing or not
     * numeric, and NaN compares false against every number.
     */
    private double sore;

    /**
     * Starts false with either constructor and changes only through setState; no JSON key feeds
     * it.
     */
    private boolean state = false;

    public Comment() {
    }

    public Comment(JSONObject json) {
        comment_id = json.optString("comment_id");
        orgCeinID = json.optString("orgCeinID");
        // Reads lowercase "ceinID", while CeinUser reads "CeinID"; JSON keys are case-sensitive.
        ceinID = json.optString("ceinID");
        nickName = json.optString("nickName");
        quotation = json.optString("quotation");
        addtime = json.optString("addtime");
        isReplay = json.optString("isReplay");
        sore = json.optDouble("score");
        // optInt gives 0 when "replayCount" is missing or unparseable, so 0 does not tell "no
        // replies" from "no data"; a string "4" is converted to 4.
        replayCount = json.optInt("replayCount");
    }


    public int getReplayCount() {
        return replayCount;
    }

    public void setReplayCount(int replayCount) {
        this.replayCount = replayCount;
    }

    public String getIsReplay() {
        return isReplay;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setIsReplay(String isReplay) {
        this.isReplay = isReplay;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getOrgCeinID() {
        return orgCeinID;
    }

    public void setOrgCeinID(String orgCeinID) {
        this.orgCeinID = orgCeinID;
    }

    public String getCeinID() {
        return ceinID;
    }

    public void setCeinID(String ceinID) {
        this.ceinID = ceinID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getQuotation() {
        return quotation;
    }

    public void setQuotation(String quotation) {
        this.quotation = quotation;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public double getSore() {
        return sore;
    }

    public void setSore(double sore) {
        this.sore = sore;
    }
}
