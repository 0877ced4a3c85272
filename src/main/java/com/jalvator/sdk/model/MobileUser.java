package com.jalvator.sdk.model;

public class MobileUser extends Msg {
    private String unname;
    private String openid;
    private String game_token;
    private String login_token;
    /**
     * 1 when the phone's account was created by this login.
     */
    private int is_reg;
    private String float_url_user_center;
    private String show_url_after_login;
    private String show_url_popup;

    public String getUnname() {
        return unname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getGame_token() {
        return game_token;
    }

    public String getLogin_token() {
        return login_token;
    }

    public int getIs_reg() {
        return is_reg;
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

    @Override
    public String toString() {
        return "MobileUser{code=" + getCode() + ", unname=" + unname + ", openid=" + openid
                + ", is_reg=" + is_reg + "}";
    }
}
