/*
 * Keeps a Header and a DataSource taken from the "Header" and "DataSource" keys of a reply.
 * Missing keys reach those constructors as null, since optJSONObject returns null rather than
 * throwing.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetDataDetail {
    private Header header;
    private DataSource dataSource;


    public MbGetDataDetail() {
    }


    public MbGetDataDetail(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        dataSource = new DataSource(jsonObject.optJSONObject("DataSource"));


    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
