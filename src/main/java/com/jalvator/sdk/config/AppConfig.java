/*
 * Static, process-wide settings that the game fills in before opening the login. It also holds the
 * run's account map and looks up resources by name, so the SDK can find its layouts, ids and
 * strings among the host app's resources.
 */
package com.jalvator.sdk.config;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings the game sets before opening the login, and the resource helpers of the screens.
 */
public class AppConfig {
    /**
     * Sent as "appkey" by token logins and reports.
     */
    public static String appKey = "";
    public static String appName = "";
    /**
     * Key of the one-click login SDK; empty turns one-click login off.
     */
    public static String authSdkKey = "";
    /**
     * The SDK server's base URL, ending with "/".
     */
    public static String serverUrl = "http://localhost:8080/";
    public static int skin = 8;
    /**
     * 0: no one-click login; 1 or more offers it; 2 also shows the register link on account login.
     */
    public static int oneKeyLogin = 0;
    public static boolean isEmu1 = false;
    public static boolean isEmu2 = false;
    /**
     * "0" turns login off.
     */
    public static String is_reg_login_on = "1";
    /**
     * "1" turns auto-login on for a saved account.
     */
    public static String is_auto_login_on = "1";
    public static boolean isSwitch = false;
    /**
     * Read and reset by JmLoginActivity.onCreate: true opens select login once.
     */
    public static boolean isRegister = false;
    public static boolean showOneKeyLogin = false;

    public static String USERAGREEMENTURL = "";
    public static String KEFU = "";
    public static String FPWD = "";
    /**
     * The user center of the account logged in last.
     */
    public static String USERURL = "";

    /**
     * Accounts logged in during this run: name to {password, token}.
     */
    public static final Map<String, String[]> userMap = new LinkedHashMap<>();

    /**
     * The map keeps first-login order, and a name logged in again gets its new pair in its old
     * place. Example: logins a, b, a leave a then b, with a's latest token.
     */
    public static void saveMap(String uname, String pwd, String token) {
        userMap.put(uname, new String[]{pwd, token});
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists in the app's package.
     */
    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A missing name gives id 0, for which getString throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        return context.getString(resourceId(context, name, "string"));
    }
}
