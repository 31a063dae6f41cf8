/*
 * Holds a login response: a Header and a Login object, both parsed from the payload in the
 * constructor.
 */
package com.telmevia.classcloud.vo;

import org.json.JSONObject;

public class MbLogin {
    private Header header;
    private Login login;

    public MbLogin() {
    }

    /**
     * The payload must not be null. A missing "Login" key reaches the Login constructor as null.
     */
    public MbLogin(JSONObject payload) {
        header = new Header(payload.optJSONObject("Header"));
        login = new Login(payload.optJSONObject("Login"));
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

}
