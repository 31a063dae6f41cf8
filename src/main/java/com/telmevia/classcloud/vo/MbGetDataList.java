/*
 * Builds a Header and a DataList from a reply's "Header" and "DataList" objects; optJSONObject
 * yields null for absent or non-object values, and that null is passed on unchanged.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetDataList {
    private Header header;
    private DataList dataList;

    public MbGetDataList() {
    }


    public MbGetDataList(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        dataList = new DataList(jsonObject.optJSONObject("DataList"));

    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public DataList getDataList() {
        return dataList;
    }

    public void setDataList(DataList dataList) {
        this.dataList = dataList;
    }
}
