/*
 * Filled from the guest reply like every model, so upass is "" when the key is absent.
 */
package com.jalvator.sdk.model;

/**
 * A guest login's reply: a login reply, with the password of a new guest.
 */
public class Guest extends LoginMessage {
    /**
     * Non-empty only for a new guest.
     */
    private String upass;

    public String getUpass() {
        return upass;
    }
}
