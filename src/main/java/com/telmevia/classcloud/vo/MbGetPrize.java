package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbGetPrize {


    private Header header;


    private MbGetPrizeDetail getprize;


    public MbGetPrize() {
    }


    public MbGetPrize(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));
        // The key is all-lowercase "getprize". MbGetPrizeDetail dereferences its argument, so it is
        // only built when "getprize" is present.
        JSONObject prize = jsonObject.optJSONObject("getprize");
        if (prize != null) {
            getprize = new MbGetPrizeDetail(prize);
        }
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
