/*
 * Holds a Header and a FavoriteList built from a reply.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetMyFavorite {

    private Header header;
    private FavoriteList favoriteList;


    public MbGetMyFavorite() {
    }

    public MbGetMyFavorite(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));

        // The key is lower camel case "favoriteList", unlike "Header"; JSON keys are
        // case-sensitive, so a reply using "FavoriteList" would give null here.
        favoriteList = new FavoriteList(jsonObject.optJSONObject("favoriteList"));


    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public FavoriteList getFavoriteList() {
        return favoriteList;
    }

    public void setFavoriteList(FavoriteList favoriteList) {
        this.favoriteList = favoriteList;
    }
}
