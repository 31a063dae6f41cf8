/*
 * Parses a paged list of organisation news into a Header, three paging counters and a list of
 * OrgDetailNews entries. The constructor does all the parsing, and the accessors only read or
 * replace fields. The counters come from the top level of the payload, while the news items come
 * from the nested "mbOrgNewsList" object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbOrgNewsList {

    private Header header;
    private int pageCount;
    private int curPage;
    private int totalCount;
    private List<OrgDetailNews> orgDetailNews;

    public MbOrgNewsList() {
    }

    /**
     * The payload and its "mbOrgNewsList" object must both be present, since neither is
     * null-checked before use.
     */
    public MbOrgNewsList(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        // These counters are read from the payload itself, not from "mbOrgNewsList". Each defaults
        // to 0 when absent or not numeric, so a reply without them reports pageCount 0, curPage 0
        // and totalCount 0.
        this.pageCount = payload.optInt("pageCount");
        this.curPage = payload.optInt("curPage");
        this.totalCount = payload.optInt("totalCount");
        final JSONObject mbOrgNewsList = payload.optJSONObject("mbOrgNewsList");
        orgDetailNews = new ArrayList<>();
        // "newsList" may arrive as an array or as one object. An array of four objects gives four
        // entries.
        final JSONArray arrayDataType = mbOrgNewsList.optJSONArray("newsList");
        if (arrayDataType != null) {
            final int dataTypeLength = arrayDataType.length();
            for (int i = 0; i < dataTypeLength; i++) {
                // Elements that are not JSON objects yield null here and are skipped, so the list
                // can be shorter than the array.
                final JSONObject item = arrayDataType.optJSONObject(i);
                if (item != null) {
                    orgDetailNews.add(new OrgDetailNews(item));
                }
            }
        } else {
            // This handles a single news object. If "newsList" is missing altogether,
            // orgDetailNews stays an empty list rather than null.
            final JSONObject item = mbOrgNewsList.optJSONObject("newsList");
            if (item != null) {
                orgDetailNews.add(new OrgDetailNews(item));
            }
        }
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<OrgDetailNews> getOrgDetailNews() {
        return orgDetailNews;
    }

    public void setOrgDetailNews(List<OrgDetailNews> orgDetailNews) {
        this.orgDetailNews = orgDetailNews;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
