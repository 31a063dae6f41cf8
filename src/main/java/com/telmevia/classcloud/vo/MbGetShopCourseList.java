/*
 * Holds a shop-course response: a Header read from "Header" and a HasShop read from "HasShop",
 * both set in the constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetShopCourseList {

    private Header header;
    private HasShop hasShop;

    public MbGetShopCourseList() {
    }

    /**
     * A non-null object is required. An absent key passes null straight on to the Header or
     * HasShop constructor.
     */
    public MbGetShopCourseList(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        this.hasShop = new HasShop(object.optJSONObject("HasShop"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public HasShop getHasShop() {
        return hasShop;
    }

    public void setHasShop(HasShop hasShop) {
        this.hasShop = hasShop;
    }

}
