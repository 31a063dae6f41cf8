/*
 * Holds a reply's Header and its CommentList, built in the JSON constructor from the "Header" and
 * "CommentList" keys; when a key is missing or not an object, the nested constructor receives
 * null.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetComment {

    private Header header;
    private CommentList commentList;

    public MbGetComment() {
    }

    public MbGetComment(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        commentList = new CommentList(jsonObject.optJSONObject("CommentList"));


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public CommentList getCommentList() {
        return commentList;
    }

    public void setCommentList(CommentList commentList) {
        this.commentList = commentList;
    }
}
