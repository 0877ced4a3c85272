/*
 * A register reply: it carries the token that toAutologin logs the new account in with.
 */
package com.jalvator.sdk.model;

public class Registermsg extends Msg {
    private String auto_login_token;

    public String getAuto_login_token() {
        return auto_login_token;
    }
}
