package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-click login SDK, which is not served: see PhoneNumberAuthHelper.
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
