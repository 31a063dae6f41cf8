package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetPrize {


    private Header header;


    private MbGetPrizeDetail getprize;


    public MbGetPrize() {
    }


    public MbGetPrize(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        // The key is all-lowercase "getprize". MbGetPrizeDetail dereferences its argument, so a
        // missing "getprize" throws NullPointerException.
        getprize = new MbGetPrizeDetail(jsonObject.optJSONObject("getprize"));
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public MbGetPrizeDetail getGetprize() {
        return getprize;
    }

    public void setGetprize(MbGetPrizeDetail getprize) {
        this.getprize = getprize;
    }
}
