/*
 * Parses a prize list reply into a Header and a list of Prize. The constructor reads "Header",
 * then, inside "prizeList", accepts "prize" as either an array or a single object.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbGetPrizeList {

    private Header header;


    private List<Prize> prizes;

    public MbGetPrizeList() {
    }


    public MbGetPrizeList(JSONObject jsonObject) {
        header = new Header(jsonObject.optJSONObject("Header"));

        JSONObject prizeListObj = jsonObject.optJSONObject("prizeList");
        // Without "prizeList", prizes stays null; with it but no usable "prize", prizes is an
        // empty list, so callers can meet either case.
        if (prizeListObj != null) {
            prizes = new ArrayList<>();
            // "prize" may be either an array or a single object
            JSONArray arrayDataType = prizeListObj.optJSONArray("prize");
            if (arrayDataType != null) {
                // Array elements that are not objects are skipped: an array of an object, the
                // number 3 and another object gives two Prize entries.
                for (int i = 0, length = arrayDataType.length(); i < length; i++) {
                    JSONObject item = arrayDataType.optJSONObject(i);
                    if (item != null) {
                        prizes.add(new Prize(item));
                    }
                }
            } else {
                JSONObject item = prizeListObj.optJSONObject("prize");
                if (item != null) {
                    prizes.add(new Prize(item));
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

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }
}
