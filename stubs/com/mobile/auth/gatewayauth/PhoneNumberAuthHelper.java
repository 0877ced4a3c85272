package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the carrier one-click login SDK (com.mobile.auth.gatewayauth), which is not
 * served; the carrier's service is not rebuilt. It answers from the device's own SIM
 * (TelephonyManager): the environment is ready when the SIM is, and the auth page's login button
 * gives a token that stands for the SIM's number (its base64), which the SDK server stand-in turns
 * back into the number.
 */
public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_PAGE_SHOWN = "600001";
    private static final String CODE_NO_SIM = "600007";
    private static final String CODE_ENV_READY = "600024";

    private final Context context;
    private TokenResultListener listener;
    private final List<AuthRegisterViewConfig> viewConfigs = new ArrayList<>();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private Dialog page;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public PnsReporter getReporter() {
        return new PnsReporter();
    }

    /**
     * The stand-in checks no key.
     */
    public void setAuthSDKInfo(String key) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void checkEnvAvailable(int type) {
        // The type argument is ignored here, so every service type gets the same answer, taken
        // from the SIM state alone.
        if (telephony().getSimState() == TelephonyManager.SIM_STATE_READY) {
            listener.onTokenSuccess(TokenRet.toJson(CODE_ENV_READY, "终端支持认证", ""));
        } else {
            listener.onTokenFailed(TokenRet.toJson(CODE_NO_SIM, "SIM卡无法检测", ""));
        }
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        // The timeout is ignored and nothing is fetched ahead from a carrier: the listener is
        // called before this returns, on the caller's thread, judging only by whether the SIM
        // gives a line number.
        String vendor = telephony().getSimOperator();
        if (TextUtils.isEmpty(telephony().getLine1Number())) {
            preLoginListener.onTokenFailed(vendor, TokenRet.toJson(CODE_NO_SIM, "无法获取本机号码", ""));
        } else {
            preLoginListener.onTokenSuccess(vendor);
        }
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfigs.add(config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /**
     * The config is dropped, so the page that getLoginToken builds has none of its settings,
     * unlike the SDK, whose auth page takes its look from this config.
     */
    public void setAuthUIConfig(AuthUIConfig config) {
    }

    /**
     * Shows the auth page as a dialog: the registered layouts and views, then the login button.
     */
    public void getLoginToken(final Context pageContext, int timeout) {
        // The timeout is ignored, so no timeout failure is ever reported; the dialog stays until
        // quitLoginPage or the user closes it.
        LinearLayout root = new LinearLayout(pageContext);
        root.setOrientation(LinearLayout.VERTICAL);
        for (AuthRegisterXmlConfig xml : xmlConfigs) {
            View view = LayoutInflater.from(pageContext).inflate(xml.layoutId, root, false);
            root.addView(view);
            xml.delegate.setRootView(view);
            xml.delegate.onViewCreated(view);
        }
        for (final AuthRegisterViewConfig config : viewConfigs) {
            root.addView(config.view);
            config.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    config.customInterface.onClick(pageContext);
                }
            });
        }
        Button login = new Button(pageContext);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = telephony().getLine1Number();
                if (TextUtils.isEmpty(number)) {
                    listener.onTokenFailed(TokenRet.toJson(CODE_NO_SIM, "无法获取本机号码", ""));
                } else {
                    String token = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                    listener.onTokenSuccess(TokenRet.toJson(CODE_SUCCESS, "获取token成功", token));
                }
            }
        });
        root.addView(login);
        page = new Dialog(pageContext);
        page.setContentView(root);
        page.show();
        // Reported after this call returns, as the carrier SDK reports its events.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess(TokenRet.toJson(CODE_PAGE_SHOWN, "唤起授权页成功", ""));
            }
        });
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }
}
