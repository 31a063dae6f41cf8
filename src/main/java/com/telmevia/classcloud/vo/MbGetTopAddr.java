/*
 * Holds an address response: a Header and an AddressList, read from the "Header" and "AddressList"
 * keys.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetTopAddr {

    private Header header;
    private AddressList addressList;

    public MbGetTopAddr() {
    }

    /**
     * The object is used without a null check. Absent keys give null, which is forwarded as is to
     * each constructor.
     */
    public MbGetTopAddr(JSONObject object) {
        this.header = new Header(object.optJSONObject("Header"));
        this.addressList = new AddressList(object.optJSONObject("AddressList"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public AddressList getAddressList() {
        return addressList;
    }

    public void setAddressList(AddressList addressList) {
        this.addressList = addressList;
    }

}
