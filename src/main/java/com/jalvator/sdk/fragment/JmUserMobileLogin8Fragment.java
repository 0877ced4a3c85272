/*
 * Runs the screen that logs in or registers with a phone number and an SMS code. Each button
 * carries an action tag, and onClick dispatches on that tag to the back, send-code or login step.
 * Network callbacks and countdown ticks never touch views directly; they post numbered messages to
 * mHandler on the main looper. 115 starts the resend countdown, 117 stops it and shows an error,
 * 101 redraws the button, and 107 stores the logged-in user and closes the activity. onDestroy
 * stops the countdown and cancels any request still running.
 */
package com.jalvator.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiAsyncTask;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.model.MobileUser;
import com.jalvator.sdk.model.Msg;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.sdk.utils.FragmentUtils;
import com.jalvator.sdk.utils.Logger;
import com.jalvator.sdk.utils.TimeDownUtils;
import com.jalvator.sdk.utils.Utils;
import com.jalvator.sdk.view.VerifyCodeEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号+验证码 登录/注册
 */
public class JmUserMobileLogin8Fragment extends JmBaseFragment implements View.OnClickListener {


    /**
     * Stored on views with setTag and read back in onClick, so the three values must stay
     * distinct.
     */
    private static final int ACTION_BACK = 1000;
    private static final int ACTION_SEND = 1001;
    private static final int ACTION_LOGIN = 1002;

    /**
     * 父布局view
     */
    private View view;

    private EditText etPhone;
    private VerifyCodeEditText vcSms;
    private ImageView ivBack;
    private Button btnLogin;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private ApiAsyncTask smsTask;
    private ApiAsyncTask mobileLoginTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a fragment that is shown again reuses the same widgets
        // and initView runs only once.
        if (view == null) {
            view = inflater.inflate(
                    AppConfig.resourceId(getActivity(), "jm_select_mobile_login_8", "layout"), container,
                    false);
            initView(view);
        }
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {

        ivBack = view.findViewById(AppConfig.resourceId(getActivity(), "btn_reback", "id"));
        ivBack.setTag(ACTION_BACK);
        ivBack.setOnClickListener(this);

        etPhone = view.findViewById(AppConfig.resourceId(getActivity(), "et_input_phone", "id"));
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        vcSms = view.findViewById(AppConfig.resourceId(getActivity(), "et_input_sms", "id"));
        // The SMS code box also gets the phone keypad, which keeps input to digits and symbols.
        vcSms.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        vcSms.getButton().setTag(ACTION_SEND);
        vcSms.getButton().setOnClickListener(this);

        btnLogin = view.findViewById(AppConfig.resourceId(getActivity(), "btn_login", "id"));
        btnLogin.setTag(ACTION_LOGIN);
        btnLogin.setOnClickListener(this);
    }


    /**
     * 手机号码格式验证
     *
     * @param phone
     * @return 格式不正确时为 true
     */
    private boolean verifyPhoneNum(String phone) {
        // Matches only an 11-digit string that starts with 1, so "12345678901" matches and
        // "2345678901" does not. The result is inverted, so true means the number is invalid.
        Pattern pattern = Pattern.compile("^[1]\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        return !matcher.matches();
    }


    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        final String phoneNum = etPhone.getText().toString();

        // Empty input and any length other than 11 are rejected before the regex runs, and both
        // report the same text through 117.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            sendData(117, "请输入正确的手机号", mHandler);
            return;
        }
        if (verifyPhoneNum(phoneNum)) {
            sendData(117, "请输入正确的手机号", mHandler);
            return;
        }
        // The request runs asynchronously with the country code fixed to "+86". If onSuccess gets
        // a null object, it posts nothing, so the user sees no message.
        smsTask = JmhyApi.get().startRequestSMS(getActivity(), AppConfig.appKey, phoneNum, "+86", "1", new ApiRequestListener() {

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    Msg msg = (Msg) obj;
                    // Only code "0" posts 115, which starts the countdown. Any other code posts
                    // the server message through 117.
                    if (msg.getCode().equals("0")) {
                        sendData(115, msg.getMessage(), mHandler);
                    } else {
                        sendData(117, msg.getMessage(), mHandler);
                    }
                }

            }

            @Override
            public void onError(int statusCode) {
                sendData(117, AppConfig.getString(getActivity(), "http_rror_msg"), mHandler);
            }
        });
    }


    /**
     * ACTION_LOGIN
     * 登录注册
     */
    private void callLoginOrRegister() {
        final String phoneNum = etPhone.getText().toString();
        String smsNum = vcSms.getEditText().getText().toString();

        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            sendData(117, "请输入正确的手机号", mHandler);
            return;
        }
        if (verifyPhoneNum(phoneNum)) {
            sendData(117, "请输入正确的手机号", mHandler);
            return;
        }
        // The SMS code is only checked for being non-empty; its length and digits are left to the
        // server.
        if (TextUtils.isEmpty(smsNum)) {
            sendData(117, AppConfig.getString(getActivity(), "user_hintcode_msg"), mHandler);
            return;
        }
        mobileLoginTask = JmhyApi.get().startloginMoblie(getActivity(), AppConfig.appKey, phoneNum, "+86", smsNum, "1", new ApiRequestListener() {

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    MobileUser mobileUser = (MobileUser) obj;
                    // On success, wrapLoginInfo records the user fields first, and then the whole
                    // MobileUser goes to the handler as 107 to be saved. On failure, it records
                    // empty fields, shows the message and reports the error code.
                    if (mobileUser.getCode().equals("0")) {
                        wrapLoginInfo("success", mobileUser.getMessage(), mobileUser.getUnname(), mobileUser.getOpenid(),
                                mobileUser.getGame_token());
                        sendData(107, obj, mHandler);
                    } else {
                        wrapLoginInfo("fail", mobileUser.getMessage(), "", "", "");
                        sendData(117, mobileUser.getMessage(), mHandler);
                        JiMiSDK.reportRequestErrorAction(getActivity(), "sdk_phone_login_error",
                                mobileUser.getCode(), mobileUser.getMessage());
                    }
                } else {
                    // A null response records a failure but posts no message, so no text appears
                    // and a running countdown keeps going.
                    wrapLoginInfo("fail", "登录异常", "", "", "");
                }
            }

            @Override
            public void onError(int statusCode) {
                wrapLoginInfo("fail", "网络异常", "", "", "");
                sendData(117, AppConfig.getString(getActivity(), "http_rror_msg"), mHandler);
            }
        });
    }

    /**
     * 改变按钮显示
     *
     * @param eTime
     */
    private void changeTimeView(int eTime) {
        // When eTime is 0 or below, the button gets its label back and is enabled again.
        // Otherwise, for example with 45, it shows "45s" and stays disabled.
        if (vcSms.getButton() == null) return;
        if (eTime <= 0) {
            vcSms.getButton().setText(AppConfig.resourceId(getActivity(), "moblie_bt_code", "string"));
            vcSms.getButton().setEnabled(true);
        } else {
            vcSms.getButton().setText(eTime + "s");
            vcSms.getButton().setEnabled(false);
        }
    }

    /**
     * 改变倒计时时间
     */
    private void changeTimeNum() {
        // TimeDownUtils is called statically, so its countdown outlives this fragment. If a
        // countdown is already running, only the callback is replaced, so ticks go to this
        // instance and no second countdown starts.
        if (!TimeDownUtils.isRunning()) {
            TimeDownUtils.start(new TimeDownUtils.TimeCallback() {
                @Override
                public void onTime(int index) {
                    // Each tick posts 101 with the remaining count boxed as an Integer, which
                    // handleMessage casts back to int.
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = index;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeCallback() {
                @Override
                public void onTime(int index) {
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = index;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }


    /**
     * Tied to the main looper, so every view change made here runs on the UI thread, whichever
     * thread posted the message.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 101:
                    changeTimeView((int) msg.obj);
                    break;
                case 115:
                    changeTimeNum();
                    String successMsg = (String) msg.obj;
                    showMsg(successMsg);
                    break;
                case 117:
                    // An error resets the send button only while a countdown is running; otherwise
                    // the button is already enabled.
                    if (TimeDownUtils.isRunning()) {
                        TimeDownUtils.cancel();
                        vcSms.getButton().setText(AppConfig.resourceId(getActivity(), "moblie_bt_code", "string"));
                        vcSms.getButton().setEnabled(true);
                    }
                    String failMsg = (String) msg.obj;
                    showMsg(failMsg);
                    break;
                case 107:
                    MobileUser mobileUser = (MobileUser) msg.obj;
                    Logger.d("mobile login success : " + mobileUser.toString());
                    // is_reg equal to 1 is counted as a registration, and any other value as a
                    // login with the openid.
                    if (mobileUser.getIs_reg() == 1) {
                        JiMiSDK.getStatisticsSDK().onRegister("JiMiSDK", true);
                    } else {
                        JiMiSDK.getStatisticsSDK().onLogin(mobileUser.getOpenid());
                    }
                    //save user
                    mSeference.saveAccount(mobileUser.getUnname(), "~~test", mobileUser.getLogin_token());
                    // The account and login token are stored in preferences, in the AppConfig map
                    // and on external storage before the user message is shown.
                    AppConfig.saveMap(mobileUser.getUnname(), "~~test", mobileUser.getLogin_token());
                    Utils.saveUserToSd(getActivity());
                    showUserMsg(mobileUser.getUnname());
                    AppConfig.USERURL = Utils.toBase64url(mobileUser.getFloat_url_user_center());
                    String url = Utils.toBase64url(mobileUser.getShow_url_after_login());
                    // If there is no after-login URL, only the popup notice is opened. Otherwise
                    // both URLs are passed together.
                    if (TextUtils.isEmpty(url)) {
                        url = Utils.toBase64url(mobileUser.getShow_url_popup());
                        turnToNotice(url);
                    } else {
                        String popUrl = Utils.toBase64url(mobileUser.getShow_url_popup());
                        //有登录公告 同时传入弹窗公告
                        turnToNotice(url, popUrl);
                    }
                    // The activity is finished after the notice call, which ends the login flow.
                    getActivity().finish();
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v == null) return;
        // Dispatch relies on the tags set in initView, so only tagged views should be given this
        // listener.
        switch ((int) v.getTag()) {
            case ACTION_BACK:
                // Back replaces this screen with the skin-8 fragment selected by index 8.
                Fragment selectAccountLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(), 8);
                replaceFragmentToActivity(getFragmentManager(), selectAccountLoginFragment, AppConfig.resourceId(getActivity(), "content", "id"));
                break;
            case ACTION_SEND:
                getVerifyCode();
                break;
            case ACTION_LOGIN:
                callLoginOrRegister();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled here because it outlives the fragment; the button is also
        // reset to its label.
        if (TimeDownUtils.isRunning()) {
            TimeDownUtils.cancel();
            vcSms.getButton().setText(AppConfig.resourceId(getActivity(), "moblie_bt_code", "string"));
            vcSms.getButton().setEnabled(true);
        }
        if (smsTask != null) {
            smsTask.cancel(false);
        }
        if (mobileLoginTask != null) {
            mobileLoginTask.cancel(false);
        }
    }
}
