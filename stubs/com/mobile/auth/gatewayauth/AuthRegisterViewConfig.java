package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * Stand-in for the carrier one-click login SDK, which is not served: a view the app adds to the
 * auth page, and what a click on it calls.
 */
public class AuthRegisterViewConfig {
    View view;
    CustomInterface customInterface;

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        /**
         * The stand-in has one page area, so the root is ignored.
         */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}
