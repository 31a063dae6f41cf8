/*
 * Parses an area-list response into a Header and a list of Area entries, read from "area" inside
 * the "PublicGetArea" object. The list is built once in the constructor and exposed through a
 * getter and a setter.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbPublicGetArea {

    private Header header;
    private List<Area> areas;

    public MbPublicGetArea() {
    }

    /**
     * "PublicGetArea" must be present as an object, since it is read without a null check. A
     * missing one throws a NullPointerException.
     */
    public MbPublicGetArea(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        final JSONObject publicGetArea = payload.optJSONObject("PublicGetArea");
        areas = new ArrayList<>();
        // "area" may be an array or a single object. The list gets one entry per object element,
        // and elements that are not objects are dropped.
        final JSONArray arrayCourses = publicGetArea.optJSONArray("area");
        if (arrayCourses != null) {
            final int coursesLength = arrayCourses.length();
            for (int i = 0; i < coursesLength; i++) {
                final JSONObject item = arrayCourses.optJSONObject(i);
                if (item != null) {
                    areas.add(new Area(item));
                }
            }
        } else {
            // This is the lone-object form. When "area" is missing entirely, areas stays empty but
            // non-null.
            final JSONObject item = publicGetArea.optJSONObject("area");
            if (item != null) {
                areas.add(new Area(item));
            }
        }
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

}
