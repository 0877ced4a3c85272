/*
 * Maps a screen index to a new login fragment, and builds the new-guest screen with its arguments.
 * Each call makes a fresh fragment, so the caller can place it at once.
 */
package com.jalvator.sdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.jalvator.sdk.fragment.JmSetUserFragment;
import com.jalvator.sdk.fragment.JmUserLoginOrRegAccountFragment8;
import com.jalvator.sdk.fragment.JmUserMobileLogin8Fragment;
import com.jalvator.sdk.fragment.JmUserRegisterFragment8;
import com.jalvator.sdk.fragment.JmUserSelectLoginFragment8;

public class FragmentUtils {

    /**
     * 1 register, 2 account login (filled with the last saved name), 8 and 9 select login,
     * 11 phone SMS login; null for any other index.
     */
    public static Fragment getJmSkin8Fragment(Activity activity, int index) {
        switch (index) {
            case 1:
                return new JmUserRegisterFragment8();
            case 2:
                Fragment fragment = new JmUserLoginOrRegAccountFragment8();
                Seference seference = new Seference(activity);
                // Fills the account field only when a name is saved; otherwise the fragment gets
                // no arguments at all and must handle null.
                if (seference.isExitData()) {
                    Bundle args = new Bundle();
                    args.putString("account", seference.getUname());
                    fragment.setArguments(args);
                }
                return fragment;
            case 8:
            case 9:
                return new JmUserSelectLoginFragment8();
            case 11:
                return new JmUserMobileLogin8Fragment();
            default:
                // JmLoginActivity only asks for index 2 or 8.
                return null;
        }
    }

    public static Fragment getJmSetUserFragment(Activity activity, Bundle args) {
        // The Bundle is used as given; JmSetUserFragment reads username, upass, msg, openid,
        // gametoken and url from it.
        Fragment fragment = new JmSetUserFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
