/*
 * Filled like every model, so is_reg is 0 and unname is "" when their keys are missing.
 */
package com.jalvator.sdk.model;

/**
 * A phone or one-key login's reply: a login reply whose user name comes as unname.
 */
public class MobileUser extends LoginMessage {
    private String unname;
    /**
     * 1 when the phone's account was created by this login.
     */
    private int is_reg;

    public String getUnname() {
        return unname;
    }

    public int getIs_reg() {
        return is_reg;
    }

    @Override
    public String toString() {
        // Lists the code, name, openid and is_reg, and leaves the tokens out.
        return "MobileUser{code=" + getCode() + ", unname=" + unname + ", openid=" + getOpenid()
                + ", is_reg=" + is_reg + "}";
    }
}
