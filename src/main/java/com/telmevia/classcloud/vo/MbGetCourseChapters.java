/*
 * Holds the Header and ChapterList of a chapter reply, each built from its same-named key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetCourseChapters {
    private Header header;
    private ChapterList chapterList;

    public MbGetCourseChapters() {
    }

    public MbGetCourseChapters(JSONObject jsonObject) {
        // With a null jsonObject both fields stay null instead of the constructor failing, so
        // callers must null-check what the getters return.
        if (jsonObject != null) {
            header = new Header(jsonObject.optJSONObject("Header"));
            chapterList = new ChapterList(jsonObject.optJSONObject("ChapterList"));
        }


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ChapterList getChapterList() {
        return chapterList;
    }

    public void setChapterList(ChapterList chapterList) {
        this.chapterList = chapterList;
    }
}
