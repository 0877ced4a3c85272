package com.jalvator.sdk.model;

public class Guest extends Msg {
    private String uname;
    /**
     * Non-empty only for a new guest.
     */
    private String upass;
    private String login_token;
    private String openid;
    private String game_token;
    private String show_url_after_login;
    private String show_url_popup;

    public String getUname() {
        return uname;
    }

    public String getUpass() {
        return upass;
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

    public String getShow_url_after_login() {
        return show_url_after_login;
    }

    public String getShow_url_popup() {
        return show_url_popup;
    }
}
