package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-click login SDK's log reporter; it reports nothing.
 */
public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
