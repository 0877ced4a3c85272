/*
 * Shows the saved account name and logs that account in again with its saved token. tokenLogin is
 * also the shared end of every token login, including the one a registration starts. Its listener
 * runs on the ApiAsyncTask worker thread: there it stores the account and tells the game, then it
 * posts toasts, page openings and screen changes to the main thread through a Handler. onCreate
 * starts the request and onDestroy cancels it, so the activity owns that task while it lives.
 */
package com.jalvator.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiAsyncTask;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.model.LoginMessage;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.sdk.utils.Seference;
import com.jalvator.sdk.utils.Utils;

/**
 * Logs the last saved account in with its token. On failure it shows the server's message and
 * opens JmLoginActivity.
 */
public class JmAutoLoginActivity extends Activity {
    /**
     * The running token login, kept only so onDestroy can cancel it.
     */
    private ApiAsyncTask mLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this, "jm_auto_login", "layout"));
        Seference seference = new Seference(this);
        ((TextView) findViewById(AppConfig.resourceId(this, "tv_account", "id")))
                .setText(seference.getUname() + " 正在登录...");
        // Passes the application context so the toasts and pages posted after screen.finish()
        // don't depend on this activity. When nothing is saved, the empty token is sent as it is.
        mLoginTask = tokenLogin(getApplicationContext(), seference.getToken(), this);
    }

    @Override
    protected void onDestroy() {
        if (mLoginTask != null) {
            // cancel(false) does not interrupt a request that has already started, and the
            // listener is called inside doInBackground, so the outcome can still arrive after the
            // activity is gone; only a task not yet started is dropped.
            mLoginTask.cancel(false);
        }
        super.onDestroy();
    }

    /**
     * Logs in with the token and ends the login as the login screens do: the account is saved,
     * the game is told, and the notices open. screen, when given, is finished; on failure it
     * opens JmLoginActivity first.
     */
    public static ApiAsyncTask tokenLogin(final Context context, String token, final Activity screen) {
        // Built on the main looper because the listener's methods run on the request's worker
        // thread, and every UI step must be posted back.
        final Handler main = new Handler(Looper.getMainLooper());
        return JmhyApi.get().startTokenLogin(context, AppConfig.appKey, token, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                final LoginMessage result = (LoginMessage) obj;
                // A null result means the reply could not be read into the model. Any code but "0"
                // is a refusal whose message comes from the server, for example for an unknown
                // token.
                if (result == null || !"0".equals(result.getCode())) {
                    fail(result == null ? AppConfig.getString(context, "http_rror_msg") : result.getMessage());
                    return;
                }
                // The account is saved in three places, in this order: the last account for the
                // next auto-login, the map of this run, then the file written from that map, so
                // the file already holds this account.
                new Seference(context).saveAccount(result.getUname(), "~~test", result.getLogin_token());
                AppConfig.saveMap(result.getUname(), "~~test", result.getLogin_token());
                Utils.saveUserToSd(context);
                // This is called on the worker thread, so the game's listener runs there too.
                JiMiSDK.loginResult("success", result.getMessage(), result.getUname(), result.getOpenid(), result.getGame_token());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "欢迎，" + result.getUname(), Toast.LENGTH_SHORT).show();
                        // Each field is decoded from base64 by toBase64url. An empty field leaves
                        // USERURL or the page empty, and openUrl skips empty pages.
                        AppConfig.USERURL = Utils.toBase64url(result.getFloat_url_user_center());
                        Utils.openUrl(context, Utils.toBase64url(result.getShow_url_after_login()));
                        Utils.openUrl(context, Utils.toBase64url(result.getShow_url_popup()));
                        // screen is null when a fragment calls this and ends its own screen.
                        if (screen != null) {
                            screen.finish();
                        }
                    }
                });
            }

            @Override
            public void onError(int statusCode) {
                fail(AppConfig.getString(context, "http_rror_msg"));
            }

            private void fail(final String msg) {
                // Any status but "success" reaches the game's onError.
                JiMiSDK.loginResult("fail", msg, "", "", "");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (screen != null) {
                            // Opens the login screen before finishing, so the user lands on it
                            // instead of on the game.
                            screen.startActivity(new Intent(screen, JmLoginActivity.class));
                            screen.finish();
                        }
                    }
                });
            }
        });
    }
}
