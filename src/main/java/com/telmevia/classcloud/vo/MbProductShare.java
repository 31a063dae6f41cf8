/*
 * Holds a product-share response: a Header and a ProductShare, both parsed from the payload in the
 * constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbProductShare {

    private Header header;
    private ProductShare ProductShare;

    public MbProductShare() {
    }

    /**
     * The payload must be non-null. An absent "ProductShare" key passes null to its constructor,
     * which the code does not guard against.
     */
    public MbProductShare(JSONObject payload) {
        this.header = new Header(payload.optJSONObject("Header"));
        this.ProductShare = new ProductShare(payload.optJSONObject("ProductShare"));
    }
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ProductShare getProductShare() {
        return ProductShare;
    }

    public void setProductShare(ProductShare productShare) {
        ProductShare = productShare;
    }
}
