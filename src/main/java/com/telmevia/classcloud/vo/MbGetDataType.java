/*
 * Holds the Header and DataTypeList of a reply, built from the "Header" and "DataTypeList" keys in
 * the JSON constructor, which requires a non-null jsonObject and passes null on for any missing
 * key.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetDataType {
    private Header header;
    private DataTypeList dataTypeList;

    public MbGetDataType() {
    }

    public MbGetDataType(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        dataTypeList = new DataTypeList(jsonObject.optJSONObject("DataTypeList"));

    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public DataTypeList getDataTypeList() {
        return dataTypeList;
    }

    public void setDataTypeList(DataTypeList dataTypeList) {
        this.dataTypeList = dataTypeList;
    }
}
