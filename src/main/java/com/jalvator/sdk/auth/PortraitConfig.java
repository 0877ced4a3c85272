/*
 * Portrait layout whose configAuthPage registers nothing and never calls the click callback; it is
 * built only when isLandscape is false.
 */
package com.jalvator.sdk.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public class PortraitConfig extends BaseUIConfig {
    protected PortraitConfig(Context context, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(context, phoneNumberAuthHelper);
    }

    @Override
    public void configAuthPage(BaseUIConfig.IConfigUIClick callback) {

    }
}
