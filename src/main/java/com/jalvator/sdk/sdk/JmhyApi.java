/*
 * Turns each server call into a path, a reply model class and name/value pairs. request then
 * builds the URL-encoded form, starts an ApiAsyncTask on the shared thread pool and returns it
 * already running. Replies come back on the task's worker thread as the given model, for example
 * user/login as LoginMessage, or as null when they can't be read. The single instance holds no
 * state.
 */
package com.jalvator.sdk.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiAsyncTask;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.model.Guest;
import com.jalvator.sdk.model.LoginMessage;
import com.jalvator.sdk.model.MobileUser;
import com.jalvator.sdk.model.Msg;
import com.jalvator.sdk.model.Registermsg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK server's calls. Each one starts its request and returns it, so a screen can cancel it.
 */
public class JmhyApi {
    private static final JmhyApi sInstance = new JmhyApi();

    public static JmhyApi get() {
        return sInstance;
    }

    public ApiAsyncTask starusreLogin(Context context, String appKey, String uname, String pwd, ApiRequestListener l) {
        return request("user/login", LoginMessage.class, l, "appkey", appKey, "uname", uname, "pwd", pwd);
    }

    /**
     * Replies with Registermsg, whose auto_login_token JmBaseFragment.toAutologin uses to log the
     * new account in.
     */
    public ApiAsyncTask startRegister(Context context, String appKey, String uname, String pwd, ApiRequestListener l) {
        return request("user/register", Registermsg.class, l, "appkey", appKey, "uname", uname, "pwd", pwd);
    }

    /**
     * Sends the device id, so one device keeps one guest account.
     */
    public ApiAsyncTask starguestLogin(Context context, String appKey, ApiRequestListener l) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return request("user/guest", Guest.class, l, "appkey", appKey, "device", device);
    }

    public ApiAsyncTask startRequestSMS(Context context, String appKey, String phone, String area, String type, ApiRequestListener l) {
        return request("sms/send", Msg.class, l, "appkey", appKey, "phone", phone, "area", area, "type", type);
    }

    public ApiAsyncTask startloginMoblie(Context context, String appKey, String phone, String area, String code, String type, ApiRequestListener l) {
        // Replies with MobileUser, which adds is_reg to the login fields.
        return request("user/mobile", MobileUser.class, l, "appkey", appKey, "phone", phone, "area", area, "code", code, "type", type);
    }

    /**
     * Turns the one-click login SDK's token into the account of the phone it stands for.
     */
    public ApiAsyncTask invokeAliAuthLogin(Context context, String appKey, String token, ApiRequestListener l) {
        return request("user/onekey", MobileUser.class, l, "appkey", appKey, "token", token);
    }

    /**
     * Logs in with a token an earlier login or registration gave.
     */
    public ApiAsyncTask startTokenLogin(Context context, String appKey, String token, ApiRequestListener l) {
        // Uses the same LoginMessage reply as a password login, so tokenLogin can end both the
        // same way.
        return request("user/token", LoginMessage.class, l, "appkey", appKey, "token", token);
    }

    public ApiAsyncTask startReport(String appKey, String action, String code, String message, ApiRequestListener l) {
        // JiMiSDK only logs the reply.
        return request("report", Msg.class, l, "appkey", appKey, "action", action, "code", code, "message", message);
    }

    /**
     * params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
     */
    private ApiAsyncTask request(String path, Class<?> type, ApiRequestListener l, String... params) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < params.length; i += 2) {
                // Only the values are encoded, with null sent as ""; names are sent as they are.
                // Example: "appkey","k","uname","a b" gives appkey=k&uname=a+b.
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        // serverUrl must end with "/", because the path is appended directly.
        ApiAsyncTask task = new ApiAsyncTask(AppConfig.serverUrl + path, form.toString(), type, l);
        // The thread pool executor lets several requests run at once instead of one after another
        // on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
