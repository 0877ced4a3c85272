/*
 * Receives the result code and message reported by AliAuthSdk.getLoginToken.
 */
package com.jalvator.sdk.auth;

public interface IAuthCallback {
    void onResult(int code, String msg);
}
