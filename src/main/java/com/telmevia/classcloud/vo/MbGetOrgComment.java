/*
 * Holds a Header and an OrgComment parsed from a reply.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetOrgComment {
    private Header header;
    private OrgComment orgComment;

    public MbGetOrgComment() {
    }

    public MbGetOrgComment(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        // This key starts lowercase, "orgComment", unlike "Header"; since lookups are
        // case-sensitive, the casing must match the reply exactly.
        orgComment = new OrgComment(jsonObject.optJSONObject("orgComment"));


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public OrgComment getOrgComment() {
        return orgComment;
    }

    public void setOrgComment(OrgComment orgComment) {
        this.orgComment = orgComment;
    }
}
