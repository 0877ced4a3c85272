/*
 * Holds the game's single login listener and a StatisticsSDK created once with the class. Every
 * login outcome becomes one JSON string for that listener. User actions and request errors go to
 * the SDK server as report requests, and their answers are only logged. The listener is static, so
 * a later setOneKeyLoginListener replaces the earlier one for all screens.
 */
package com.jalvator.sdk.common;

import android.content.Context;

import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.http.OneKeyLoginListener;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.sdk.statistics.StatisticsSDK;
import com.jalvator.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's side of the SDK: it hands in its OneKeyLoginListener, and the screens report their
 * events here.
 */
public class JiMiSDK {
    private static OneKeyLoginListener oneKeyLoginListener;
    private static final StatisticsSDK statisticsSDK = new StatisticsSDK();

    public static void setOneKeyLoginListener(OneKeyLoginListener listener) {
        oneKeyLoginListener = listener;
    }

    public static StatisticsSDK getStatisticsSDK() {
        return statisticsSDK;
    }

    /**
     * Hands a login's outcome to the game: onSuccess for "success", onError otherwise, both with
     * a JSON object of the given values.
     */
    public static void loginResult(String status, String msg, String uname, String openid, String gametoken) {
        // Without a listener the outcome is dropped, so the game must set it before any login
        // screen opens.
        if (oneKeyLoginListener == null) {
            return;
        }
        String result;
        try {
            // Example: a token login refused for an unknown token gives
            // {"status":"fail","msg":<server message>,"uname":"","openid":"","game_token":""}.
            result = new JSONObject().put("status", status).put("msg", msg).put("uname", uname)
                    .put("openid", openid).put("game_token", gametoken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Only the exact "success" goes to onSuccess; "fail", "error" or any other status goes to
        // onError. This may run on a request's worker thread.
        if ("success".equals(status)) {
            oneKeyLoginListener.onSuccess(result);
        } else {
            oneKeyLoginListener.onError(result);
        }
    }

    public static void reportUserAction(Context context, String action) {
        // Sends the same report with an empty code and message.
        reportRequestErrorAction(context, action, "", "");
    }

    /**
     * Sends the event to the SDK server.
     */
    public static void reportRequestErrorAction(Context context, final String action, String code, String message) {
        // Fire and forget: the task is not kept, so it can't be cancelled, and a failure is only
        // logged.
        JmhyApi.get().startReport(AppConfig.appKey, action, code, message, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                Logger.d("report " + action + " sent");
            }

            @Override
            public void onError(int statusCode) {
                Logger.e("report " + action + " failed : " + statusCode);
            }
        });
    }
}
