/*
 * Parses a reply into a Header and a list of province entries. The constructor reads "Header",
 * then hands the "ceinProType" array inside "ceinProList" to getMyAreas, which builds one
 * MbGetOrgAreaList per element.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbGetOrgArea {
    private Header header;
    private ArrayList<MbGetOrgAreaList> areas;

    public MbGetOrgArea() {
    }

    public MbGetOrgArea(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        // If "ceinProList" or its "ceinProType" array is missing, getMyAreas leaves areas
        // empty.
        JSONObject ceinProListObj = jsonObject.optJSONObject("ceinProList");
        JSONArray area = ceinProListObj == null ? null : ceinProListObj.optJSONArray("ceinProType");
        getMyAreas(area);

    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ArrayList<MbGetOrgAreaList> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<MbGetOrgAreaList> areas) {
        this.areas = areas;
    }

    /**
     * Always replaces areas with a new list, so after the JSON constructor getAreas is non-null.
     * Each element's "proCode" and "proName" go to provCode and provName, and a missing key gives
     * an empty string.
     */
    private void getMyAreas(JSONArray area) {
        areas = new ArrayList<MbGetOrgAreaList>();
        for (int i = 0; area != null && i < area.length(); i++) {
            JSONObject obj = area.optJSONObject(i);
            MbGetOrgAreaList org = new MbGetOrgAreaList();
            org.provCode = obj.optString("proCode");
            org.provName = obj.optString("proName");
            areas.add(org);
        }
    }


}
