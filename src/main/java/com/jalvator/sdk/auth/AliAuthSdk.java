/*
 * Wraps PhoneNumberAuthHelper in a process-wide singleton that runs one-tap phone-number login.
 * init stores the SDK key, starts an environment check and builds the page layout; getLoginToken
 * later opens the authorization page and reports the outcome through IAuthCallback. The shared
 * isAvailable flag gates both steps. It starts true, is cleared by an empty key or by a failed or
 * unsupported environment check, and is set again by a successful one. getLoginToken relies on
 * init having already built baseUIConfig and authHelper.
 */
package com.jalvator.sdk.auth;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.utils.Logger;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class AliAuthSdk {
    /**
     * Fixed at true, so initConfig always builds a LandscapeConfig.
     */
    private boolean isLandscape = true;
    private PhoneNumberAuthHelper authHelper;
    private BaseUIConfig baseUIConfig;
    /**
     * Written from the helper's callback threads and read by accelerateLoginPage and getLoginToken
     * to decide whether to proceed.
     */
    private boolean isAvailable = true;
    /**
     * volatile, paired with the double-checked lock in getInstance, so a second thread never sees
     * a partly built instance.
     */
    private volatile static AliAuthSdk sInstance = null;

    private AliAuthSdk() {

    }

    public static AliAuthSdk getInstance() {
        if (sInstance == null) {
            synchronized (AliAuthSdk.class) {
                if (sInstance == null) {
                    sInstance = new AliAuthSdk();
                }
            }
        }
        return sInstance;
    }

    /**
     * With an empty or null key this returns early with isAvailable false and leaves authHelper
     * and baseUIConfig unset, so every later getLoginToken reports code 1.
     */
    public void init(Context context) {
        //调用SDK之前，需要保存密钥.
        if (TextUtils.isEmpty(AppConfig.authSdkKey)) {
            Logger.e("ali auth sdk init error , the reason is that the secret key is empty or null");
            isAvailable = false;
            return;
        }

        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {
                    Logger.d("initAuthSdk onTokenSuccess : " + s);
                    isAvailable = true;
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Only code 600024 keeps isAvailable true and starts a 5000 ms pre-fetch. Any
                    // other success code marks login unavailable. If parsing throws, isAvailable
                    // stays true because it was set just above.
                    if ("600024".equals(tokenRet.getCode())) {
                        //环境支持认证，预取号
                        accelerateLoginPage(5000);
                    } else {
                        //终端不支持认证
                        isAvailable = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Logger.d("initAuthSdk onTokenFailed : " + s);
                isAvailable = false;
            }
        });

        // 授权页面准实时日志
        authHelper.getReporter().setLoggerEnable(true);
        // 设置SDK密钥
        authHelper.setAuthSDKInfo(AppConfig.authSdkKey);
        // 检测环境 checkEnvAvailable()
        authHelper.checkEnvAvailable(2);

        // The layout object is built whatever the environment check later reports.
        baseUIConfig = BaseUIConfig.initConfig(context, authHelper, isLandscape);
    }

    /**
     * 设置预获取时间和超时时间
     *
     * @param timeout 超时时间
     */
    private void accelerateLoginPage(int timeout) {
        // Skips the pre-fetch when an earlier callback has already marked the environment
        // unusable.
        if (!isAvailable) {
            return;
        }

        authHelper.accelerateLoginPage(timeout, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                //预取号成功
                Logger.d("预取号成功 : " + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                //预取号失败
                Logger.d("预取号失败 : " + vendor + " ，" + ret);
            }
        });
    }

    private ProgressDialog mProgressDialog;

    private void showLoadingDialog(Context context, String text) {
        // The dialog is reused while it exists. hideLoadingDialog nulls it, so the next show
        // builds a fresh one with the context passed at that time.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(text);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    private void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Holds the most recent token delivered with result code 0.
     */
    private String loginToken = "";

    /**
     * 拉取授权页，同时拉取授权token
     *
     * @param timeout  超时时间
     * @param callback 0: token 1:服务不可用 2:取消免密登录 3:选择其他登录方式 -1: 错误信息通过msg返回
     */
    public void getLoginToken(final Context context, int timeout, final IAuthCallback callback) {
        // Reports code 1 immediately, without touching the page config or the helper.
        if (!isAvailable) {
            callback.onResult(1, "没有sim卡或者服务不可用");
            return;
        }

        // Rebuilds the page on each call and maps its buttons to callback codes: unavailable is 1,
        // close is 2, switch is 3. Close and switch also quit the page.
        baseUIConfig.configAuthPage(new BaseUIConfig.IConfigUIClick() {
            @Override
            public void onUnAvailable() {
                callback.onResult(1, "没有sim卡或者服务不可用");
            }

            @Override
            public void onDismiss() {
                callback.onResult(2, "取消免密登录");
                authHelper.quitLoginPage();
            }

            @Override
            public void onSwitch() {
                callback.onResult(3, "选择其他登录方式");
                authHelper.quitLoginPage();
            }
        });

        authHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                hideLoadingDialog();

                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // Two separate checks. 600001 only logs and reports the page-shown action,
                    // while 600000 delivers the token as code 0 and closes the page. Any other
                    // success code reaches no callback.
                    if ("600001".equals(tokenRet.getCode())) {
                        //唤起一键登录授权页成功回调该事件
                        Logger.d("拉起授权页成功 : " + s);
                        JiMiSDK.reportUserAction(context, "sdk_onekey_login_show_succ");
                    }

                    if ("600000".equals(tokenRet.getCode())) {
                        //获取token成功回调该事件
                        Logger.d("获取token成功 : " + s);
                        loginToken = tokenRet.getToken();
                        callback.onResult(0, loginToken);
                        authHelper.quitLoginPage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Logger.e("获取token失败 : " + s);
                hideLoadingDialog();

                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Maps failure codes to callback results: 600007 gives 1, 700000 gives 2, and
                    // anything else gives -1 with the library's message. The page is quit
                    // afterwards even when parsing throws, in which case no callback runs.
                    switch (tokenRet.getCode()) {
                        case "600007":
                            //SIM卡无法检测
                            Logger.e("SIM卡无法检测");
                            callback.onResult(1, "没有sim卡或者服务不可用");
                            break;
                        case "700000":
                            Logger.d("取消免密登录");
                            callback.onResult(2, "取消免密登录");
                            break;
                        default:
                            callback.onResult(-1, tokenRet.getMsg());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                authHelper.quitLoginPage();
            }
        });
        // The request starts before the spinner is shown. Each listener path above hides the
        // spinner.
        authHelper.getLoginToken(context, timeout);

        showLoadingDialog(context, "");
    }
}
