package com.telmevia.classcloud.vo;

import org.json.JSONObject;

/**
 * Response wrapper for the unread push message count and the total message count.
 */
public class MbGetPushNoreadCount {

    private Header header;
    /**
     * 广告
     */
    private ADDetail aDDetail;
    /**
     * 未读的消息数
     */
    private String noRead;
    /**
     * 总消息数
     */
    private String totalCount;

    public MbGetPushNoreadCount() {
    }

    public MbGetPushNoreadCount(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        final JSONObject item = object.optJSONObject("mbGetPushNoreadCount");
        // Both counts are kept as strings as received; callers parse them when they need numbers.
        this.noRead = item.optString("noRead");
        this.totalCount = item.optString("totalCount");
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * aDDetail is not filled by the JSON constructor; it is only set through its setter.
     */
    public ADDetail getaDDetail() {
        return aDDetail;
    }

    public void setaDDetail(ADDetail aDDetail) {
        this.aDDetail = aDDetail;
    }

    public String getNoRead() {
        return noRead;
    }

    public void setNoRead(String noRead) {
        this.noRead = noRead;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }
}
