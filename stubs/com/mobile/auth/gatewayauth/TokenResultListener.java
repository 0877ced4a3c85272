package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-click login SDK, which is not served: see PhoneNumberAuthHelper.
 * Both calls get a TokenRet as JSON.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
