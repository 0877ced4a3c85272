package com.jalvator.sdk.statistics;

import com.jalvator.sdk.utils.Logger;

/**
 * Stand-in for the ad-attribution service that counts registrations and logins; the real service
 * is not rebuilt here. It only logs each event.
 */
public class StatisticsSDK {

    public void onRegister(String method, boolean success) {
        Logger.d("statistics onRegister : " + method + " , " + success);
    }

    public void onLogin(String openid) {
        Logger.d("statistics onLogin : " + openid);
    }
}
