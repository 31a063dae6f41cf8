/*
 * Parses a JSON response into a Header plus a list of CeinProList entries, all in the constructor,
 * then exposes them through plain getters and setters. The entries sit under "ceinProType" inside
 * "ceinProList". That key may hold an array of objects or one lone object, and both shapes end up
 * as a list.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbGetProTypeList {

    private Header header;
    private List<CeinProList> ceinProLists;

    public MbGetProTypeList() {
    }

    /**
     * A null object leaves both fields null. Otherwise ceinProLists is always a non-null list,
     * which is empty when nothing usable is found.
     */
    public MbGetProTypeList(JSONObject object) {
        if (object != null) {
            this.header = new Header(object.optJSONObject("Header"));
            JSONObject ceinProList = object.optJSONObject("ceinProList");
            // A missing or non-object "ceinProList" becomes an empty object, so the lookups below
            // just return null instead of dereferencing null.
            if (ceinProList == null) {
                ceinProList = new JSONObject();
            }
            final JSONArray ceinProTypes = ceinProList.optJSONArray("ceinProType");
            ceinProLists = new ArrayList<>();
            if (ceinProTypes != null) {
                final int imagesLength = ceinProTypes.length();
                for (int i = 0; i < imagesLength; i++) {
                    // Array elements that are not objects give null and are skipped, so an array
                    // of three items with one string yields two entries.
                    final JSONObject item = ceinProTypes.optJSONObject(i);
                    if (item != null) {
                        ceinProLists.add(new CeinProList(item));
                    }
                }
            } else {
                // If "ceinProType" is not an array, it is tried as a single object, which yields a
                // one-element list.
                final JSONObject item = ceinProList.optJSONObject("ceinProType");
                if (item != null) {
                    ceinProLists.add(new CeinProList(item));
                }
            }
        }
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<CeinProList> getCeinProLists() {
        return ceinProLists;
    }

    public void setCeinProLists(List<CeinProList> ceinProLists) {
        this.ceinProLists = ceinProLists;
    }

}
