/*
 * Holds a login reply's account, tokens and three base64-encoded page URLs, which toBase64url
 * decodes. Each field is filled from the JSON key with its exact name, so renaming a field changes
 * the key it reads.
 */
package com.jalvator.sdk.model;

public class LoginMessage extends Msg {
    private String uname;
    /**
     * tokenLogin saves this as the token for the next auto-login.
     */
    private String login_token;
    private String openid;
    private String game_token;
    private String float_url_user_center;
    private String show_url_after_login;
    private String show_url_popup;

    public String getUname() {
        return uname;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getGame_token() {
        return game_token;
    }

    public String getFloat_url_user_center() {
        return float_url_user_center;
    }

    public String getShow_url_after_login() {
        return show_url_after_login;
    }

    public String getShow_url_popup() {
        return show_url_popup;
    }
}
