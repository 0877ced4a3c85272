/*
 * Holds the small steps that end a login: writing the run's accounts to a file, decoding the
 * server's base64 URLs, and opening them as browser pages.
 */
package com.jalvator.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.jalvator.sdk.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Utils {

    /**
     * Writes the accounts of this run (AppConfig.saveMap) to jm_users.txt in the app's external
     * files folder, one "name,password,token" line each.
     */
    public static void saveUserToSd(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String[]> e : AppConfig.userMap.entrySet()) {
            sb.append(e.getKey()).append(',').append(e.getValue()[0]).append(',').append(e.getValue()[1]).append('\n');
        }
        // Opened without append, so each call rewrites the whole file from userMap. A write
        // failure is only logged, and the login goes on.
        try (FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(null), "jm_users.txt"))) {
            out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e("saveUserToSd : " + e);
        }
    }

    /**
     * The server sends its URLs base64-encoded; this gives the plain URL, "" for null or empty.
     */
    public static String toBase64url(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "";
        }
        // Base64.decode throws IllegalArgumentException for text that is not valid base64.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * Opens the page in the browser; an empty URL opens nothing.
     */
    public static void openUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // FLAG_ACTIVITY_NEW_TASK lets this start a page from the application context that
            // tokenLogin passes, where startActivity would otherwise throw. With no app to handle
            // the URL, startActivity throws ActivityNotFoundException.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
