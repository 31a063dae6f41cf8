/*
 * Parses one page of hot courses: the Header, the paging values and a list of HotCourse entries.
 * All are read from the payload in the constructor and exposed through getters and setters. The
 * paging values and the course list come from the nested "mbOrgHotCourse" object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbOrgHotPlayCourse {

    private Header header;
    private int curPage;
    private int pageCount;
    private ArrayList<HotCourse> hotCourses;

    public MbOrgHotPlayCourse() {
    }

    /**
     * "mbOrgHotCourse" must be an object in the payload, or the reads below throw a
     * NullPointerException.
     */
    public MbOrgHotPlayCourse(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        final JSONObject mbOrgHotCourse = payload.optJSONObject("mbOrgHotCourse");
        // optInt returns 0 when a key is absent or not numeric, so a response without paging
        // values gives curPage and pageCount of 0.
        curPage = mbOrgHotCourse.optInt("curPage");
        pageCount = mbOrgHotCourse.optInt("pageCount");
        hotCourses = new ArrayList<>();
        // "HotCourse" may be an array or a single object. An array of two objects gives two
        // entries, and a lone object gives one.
        final JSONArray arrayCourses = mbOrgHotCourse.optJSONArray("HotCourse");
        if (arrayCourses != null) {
            final int coursesLength = arrayCourses.length();
            for (int i = 0; i < coursesLength; i++) {
                // Non-object array elements come back as null and are dropped rather than added.
                final JSONObject item = arrayCourses.optJSONObject(i);
                if (item != null) {
                    hotCourses.add(new HotCourse(item));
                }
            }
        } else {
            // This branch handles the single-object form, and it also runs when the key is
            // missing, which leaves the list empty.
            final JSONObject item = mbOrgHotCourse.optJSONObject("HotCourse");
            if (item != null) {
                hotCourses.add(new HotCourse(item));
            }
        }
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }


    public ArrayList<HotCourse> getHotCourses() {
        return hotCourses;
    }

    public void setHotCourses(ArrayList<HotCourse> hotCourses) {
        this.hotCourses = hotCourses;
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
}
