/*
 * Base of every reply model. The code is compared as text, and a numeric code in the JSON still
 * arrives as its digits.
 */
package com.jalvator.sdk.model;

/**
 * A server reply: code "0" is success, message tells the user what happened. Replies are filled
 * field by field from the JSON keys of the same names (ApiAsyncTask).
 */
public class Msg {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
