package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the carrier one-click login SDK, which is not served: a click on a view registered
 * with AuthRegisterViewConfig.
 */
public interface CustomInterface {
    void onClick(Context context);
}
