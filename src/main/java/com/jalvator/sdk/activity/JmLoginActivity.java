/*
 * Hosts one login screen, chosen once in onCreate from AppConfig.isRegister. It keeps a static
 * handle to the newest instance so that closeActivity can finish it from anywhere.
 */
package com.jalvator.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.utils.FragmentUtils;

/**
 * Holds the login screens in its container "content": select login for a first user, otherwise
 * account login.
 */
public class JmLoginActivity extends Activity {
    private static JmLoginActivity sActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        setContentView(AppConfig.resourceId(this, "jm_login", "layout"));
        Fragment fragment = FragmentUtils.getJmSkin8Fragment(this, AppConfig.isRegister ? 8 : 2);
        // Reset after one use, so only the next opening after the flag was set shows select login
        // (index 8); later openings show account login (index 2).
        AppConfig.isRegister = false;
        getFragmentManager().beginTransaction()
                .replace(AppConfig.resourceId(this, "content", "id"), fragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Clears the handle only if it still points to this instance, so an older screen that ends
        // late leaves a newer one reachable.
        if (sActivity == this) {
            sActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no login screen is alive.
     */
    public static void closeActivity() {
        if (sActivity != null) {
            sActivity.finish();
        }
    }
}
