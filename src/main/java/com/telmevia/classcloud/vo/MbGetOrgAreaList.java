/*
 * Public province code and name pair, set by the two-argument constructor or directly, as
 * MbGetOrgArea does.
 */
package com.telmevia.classcloud.vo;

public class MbGetOrgAreaList {
    public String provCode;
    public String provName;

    public MbGetOrgAreaList(String provCode, String provName) {
        super();
        this.provCode = provCode;
        this.provName = provName;
    }

    public MbGetOrgAreaList() {
    }

}
