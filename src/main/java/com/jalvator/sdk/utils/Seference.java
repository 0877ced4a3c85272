/*
 * Every instance reads and writes the same private preferences file, so a new Seference made
 * anywhere sees the account saved last.
 */
package com.jalvator.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The account logged in last, kept in SharedPreferences.
 */
public class Seference {
    private final SharedPreferences sp;

    public Seference(Context context) {
        sp = context.getSharedPreferences("jm_account", Context.MODE_PRIVATE);
    }

    public void saveAccount(String uname, String pwd, String token) {
        // apply writes to disk in the background, but later reads in this process see the new
        // values at once.
        sp.edit().putString("uname", uname).putString("pwd", pwd).putString("token", token).apply();
    }

    public boolean isExitData() {
        return !TextUtils.isEmpty(getUname());
    }

    public String getUname() {
        // Defaults to "", so isExitData stays false until an account is saved.
        return sp.getString("uname", "");
    }

    public String getToken() {
        return sp.getString("token", "");
    }
}
