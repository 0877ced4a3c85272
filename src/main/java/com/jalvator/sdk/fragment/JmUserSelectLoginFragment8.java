/*
 * Shows the login-method chooser: account, phone and guest login buttons, a support link, an
 * agreement link and a consent checkbox that must be ticked before any login starts. Clicks are
 * routed by the integer tag that initView sets on each view, and each login choice either swaps in
 * another fragment or starts a network request. Request callbacks do not touch the UI themselves;
 * they pass results to the main-looper handler by message code. The handler then saves the
 * account, records statistics, opens notice pages and finishes the activity. The consent flag and
 * the cached root view live as long as the fragment instance.
 */
package com.jalvator.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.auth.AliAuthSdk;
import com.jalvator.sdk.auth.IAuthCallback;
import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiAsyncTask;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.model.Guest;
import com.jalvator.sdk.model.LoginMessage;
import com.jalvator.sdk.model.MobileUser;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.sdk.utils.FragmentUtils;
import com.jalvator.sdk.utils.Logger;
import com.jalvator.sdk.utils.Seference;
import com.jalvator.sdk.utils.Utils;

public class JmUserSelectLoginFragment8 extends JmBaseFragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls so that returning to this fragment reuses the same
     * widgets and consent state instead of inflating again.
     */
    private View view;

    private ImageView ivReback;
    private TextView tvTitle,tvAgreement;
    private ImageView ivLogin;// 账号登录
    private ImageView ivMobileLogin;// 手机登录
    private ImageView ivQuickLogin;// 游客登录
    private LinearLayout llAgreement;
    private ImageView ivKefu;// 客服
    private ImageView ivCheck;
    /**
     * Handle to the guest login request, kept so onDestroy can cancel it.
     */
    private ApiAsyncTask mGuestTask;
    private ApiAsyncTask aliAuthLoginTask;

    /**
     * Tag values stored on the clickable views; onClick unboxes the tag and switches on these, so
     * every view given this listener must carry one of them as an Integer.
     */
    private static final int ACTION_BACK = 1000;
    private static final int ACTION_LOGIN = 1001;
    private static final int ACTION_MOBILE_LOGIN = 1002;
    private static final int ACTION_QUICK_LOGIN = 1003;
    private static final int ACTION_KEFU = 1004;
    private static final int ACTION_AGREEMENT = 1005;
    private static final int ACTION_CHECK = 1006;

    /**
     * Drawable resource IDs for the checkbox, resolved once in initView and swapped by
     * changeCheckStatus.
     */
    private int imgUncheck;
    private int imgChecked;
    /**
     * Consent flag that gates account, phone and guest login; it starts false and only
     * changeCheckStatus flips it.
     */
    private boolean check;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate and wire the views only on the first call; later calls return the cached view,
        // so initView runs once per fragment instance.
        if (view == null) {
            view = inflater.inflate(AppConfig
                            .resourceId(getActivity(), "jm_select_login_8", "layout"),
                    container, false);
            // Makes the root consume touches, so taps do not fall through to whatever view lies
            // beneath it in the container.
            view.setClickable(true);
            initView(view);
        }

        return view;
    }

    /**
     * Looks up each widget through AppConfig.resourceId by name rather than by generated R fields,
     * tags it with its action constant and registers this fragment as its click listener.
     */
    private void initView(View view) {
        // Reset here, not in onCreateView, so consent given earlier survives the view being
        // reused.
        check = false;
        imgChecked =  AppConfig
                .resourceId(getActivity(), "jm_checked", "drawable");
        imgUncheck =  AppConfig
                .resourceId(getActivity(), "jm_uncheck", "drawable");
        // 标题
        tvTitle = view.findViewById(AppConfig.resourceId(getActivity(), "tv_title", "id"));
        tvTitle.setText(AppConfig.appName);
        tvAgreement = view.findViewById(AppConfig.resourceId(getActivity(), "tv_agreement", "id"));
        tvAgreement.setTag(ACTION_AGREEMENT);
        tvAgreement.setOnClickListener(this);

        // 返回键
        ivReback = view.findViewById(AppConfig.resourceId(getActivity(), "btn_reback", "id"));
        ivReback.setTag(ACTION_BACK);
        ivReback.setOnClickListener(this);
        Seference seference = new Seference(getActivity());
        // The back button is made visible only when Seference reports saved data; otherwise it
        // keeps whatever visibility the layout gives it.
        if (seference.isExitData()){
            ivReback.setVisibility(View.VISIBLE);
        }
        ivLogin = view.findViewById(AppConfig.resourceId(getActivity(), "btn_login", "id"));
        ivLogin.setTag(ACTION_LOGIN);
        ivLogin.setOnClickListener(this);

        // 手机登录
        ivMobileLogin = view.findViewById(AppConfig.resourceId(getActivity(), "btn_mobile_login", "id"));
        ivMobileLogin.setTag(ACTION_MOBILE_LOGIN);
        ivMobileLogin.setOnClickListener(this);

        // 游客登录
        ivQuickLogin = view.findViewById(AppConfig.resourceId(getActivity(), "btn_quick_login", "id"));
        ivQuickLogin.setTag(ACTION_QUICK_LOGIN);
        ivQuickLogin.setOnClickListener(this);
        // 客服
        ivKefu = view.findViewById(AppConfig.resourceId(getActivity(), "iv_kefu", "id"));
        ivKefu.setTag(ACTION_KEFU);
        ivKefu.setOnClickListener(this);

        ivCheck = view.findViewById(AppConfig.resourceId(getActivity(), "iv_check", "id"));
        ivCheck.setTag(ACTION_CHECK);
        ivCheck.setOnClickListener(this);
        // The checkbox image starts unchecked to match check being false.
        ivCheck.setBackgroundResource(imgUncheck);


    }

    @Override
    public void onClick(View v) {
        // A null view carries no tag to switch on, so it is ignored.
        if (v == null) {
            return;
        }
        switch ((Integer) v.getTag()) {
            // Back replaces this chooser in the "content" container with the skin-8 fragment that
            // FragmentUtils returns for 8.
            case ACTION_BACK:// 返回
                Fragment selectAccountLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(), 8);
                replaceFragmentToActivity(getFragmentManager(),
                        selectAccountLoginFragment, AppConfig.resourceId(
                                getActivity(), "content", "id"));
                break;
            case ACTION_LOGIN:// 登录
                // Account, phone and guest login share this guard: without consent they show the
                // agreement prompt and stop before any fragment change or request.
                if(!check){
                    showMsg("请先同意《用户服务协议及隐私政策》");
                    return;
                }
                Fragment mUserLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(), 2);
                replaceFragmentToActivity(getFragmentManager(),
                        mUserLoginFragment, AppConfig.resourceId(
                                getActivity(), "content", "id"));
                break;
            case ACTION_MOBILE_LOGIN:// 手机登录
                if(!check){
                    showMsg("请先同意《用户服务协议及隐私政策》");
                    return;
                }
                // The one-key path is taken only when both emulator flags are false and
                // oneKeyLogin is at least 1; for example, oneKeyLogin 0 or either flag true falls
                // through to the SMS fragment 11 below.
                if (!AppConfig.isEmu1 && !AppConfig.isEmu2 && AppConfig.oneKeyLogin >= 1) {
                    aliAuthLogin();
                    // Returns so the SMS fragment is not also shown; if one-key login fails, its
                    // callback shows that fragment instead.
                    return;
                }

                Fragment mobileLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(), 11);
                replaceFragmentToActivity( getFragmentManager(),
                        mobileLoginFragment, AppConfig.resourceId(
                                getActivity(), "content", "id"));


                break;
            case ACTION_QUICK_LOGIN://游客登录
                if(!check){
                    showMsg("请先同意《用户服务协议及隐私政策》");
                    return;
                }
                // Starts the guest request; its result arrives later through the handler, not
                // here.
                getGuest();
                break;
            case ACTION_KEFU:// 客服
                // Support and agreement links work without consent, so the user can read the terms
                // before ticking the box.
                turnToIntent(AppConfig.KEFU);
                break;
            case ACTION_AGREEMENT:// 用户协议
                turnToIntent(AppConfig.USERAGREEMENTURL);
                break;
            case ACTION_CHECK:
                changeCheckStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the auth SDK for a login token, passing 5000 as the timeout argument, and branches on
     * the result code; only code 0 goes on to a server login.
     */
    public void aliAuthLogin() {
        AliAuthSdk.getInstance().getLoginToken(getActivity(), 5000,
                new IAuthCallback() {

                    @Override
                    public void onResult(int code, String result) {

                        Logger.d("IAuthCallback onResult code : " + code
                                + " , result : " + result);
                        switch (code) {
                            case 0:
                                // 获得token成功，调用一键登录接口
                                callAliAuthLogin(result);
                                // Recorded once the token is obtained, before the server login in
                                // callAliAuthLogin has answered.
                                JiMiSDK.reportUserAction(getActivity(), "sdk_onekey_login_succ");
                                break;
                            case 1:
                                // 一键登录界面无法显示，改用手机验证码登录
                                JiMiSDK.reportUserAction(getActivity(), "sdk_onekey_login_show_fail");
                                Fragment smsLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(), 11);
                                // Added rather than replaced, so this chooser stays in the
                                // container under the SMS fragment.
                                addFragmentToActivity(getFragmentManager(),smsLoginFragment,AppConfig.resourceId(getActivity(), "content", "id"));
                                break;
                            case 2:
                                // 直接关闭当前界面
                                JmLoginActivity.closeActivity();
                                break;
                            default:
                                // 其他情况，弹出手机验证码登录让用户继续操作
                                JiMiSDK.reportUserAction(getActivity(), "sdk_onekey_login_fail");
                                Fragment smsLoginFragment1 = FragmentUtils.getJmSkin8Fragment(getActivity(), 11);
                                addFragmentToActivity(getFragmentManager(),smsLoginFragment1,AppConfig.resourceId(getActivity(), "content", "id"));
                                break;
                        }
                    }
                });
    }

    /**
     * Exchanges the one-key token for an account with the server; the result is sent to the
     * handler as 107 on success or 117 with a message on failure.
     */
    private void callAliAuthLogin(String token) {

        // An empty token ends the flow silently, with no message sent to the handler.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        aliAuthLoginTask = JmhyApi.get().invokeAliAuthLogin(getActivity(),
                AppConfig.appKey, token, new ApiRequestListener() {

                    @Override
                    public void onSuccess(Object obj) {

                        if (obj != null) {

                            MobileUser mobileUser = (MobileUser) obj;

                            // Success is the string code "0"; any other code, including an empty
                            // one, goes to the failure branch.
                            if (!TextUtils.isEmpty(mobileUser.getCode())
                                    && mobileUser.getCode().equals("0")) {

                                Logger.d(mobileUser.toString());

                                // Login info is recorded before the handler message is sent, so it
                                // is already set when case 107 saves the account and finishes the
                                // activity.
                                wrapLoginInfo("success", mobileUser.getMessage(), mobileUser.getUnname(), mobileUser.getOpenid(), mobileUser.getGame_token());

                                sendData(107, obj, handler);

                            } else {
                                wrapLoginInfo("fail", mobileUser.getMessage(), "", "", "");

                                sendData(117,
                                        mobileUser.getMessage(), handler);

                                JiMiSDK.reportRequestErrorAction(getActivity(), "sdk_phone_login_error", mobileUser.getCode(), mobileUser.getMessage());
                            }

                        } else {

                            // A null response records the failure but sends no handler message, so
                            // no toast is shown.
                            wrapLoginInfo("fail", "登录异常", "", "", "");
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        wrapLoginInfo("fail", "网络异常", "", "", "");
                        // Network errors show the "http_rror_msg" string resource rather than the
                        // status code.
                        sendData(117, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
                    }
                });
    }

    /**
     * 游客登录
     */
    public void getGuest() {
        // Requests a guest account; callbacks send 109 with the Guest on code "0", and 104 with a
        // message on any other code, a null response or an error.
        mGuestTask = JmhyApi.get()
                .starguestLogin(getActivity(), AppConfig.appKey, new ApiRequestListener() {

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            Guest guest = (Guest) obj;
                            // A non-empty password means the server created a new guest account,
                            // so a registration is reported to statistics.
                            if (!guest.getUpass().equals("")) {
                                JiMiSDK.getStatisticsSDK().onRegister("JiMiSDK", true);
                            }
                            if (guest.getCode().equals("0")) {
                                // The account is saved both in preferences and in the AppConfig
                                // map, then copied to storage, before the handler decides what to
                                // show.
                                mSeference.saveAccount(guest.getUname(), "~~test", guest.getLogin_token());
                                AppConfig.saveMap(guest.getUname(), "~~test", guest.getLogin_token());
                                Utils.saveUserToSd(getActivity());

                                sendData(109, obj, handler);
                            } else {
                                sendData(104, guest.getMessage(), handler);
                                JiMiSDK.reportRequestErrorAction(getActivity(), "sdk_guest_login_error", guest.getCode(), guest.getMessage());
                            }

                        } else {
                            sendData(104, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        sendData(104, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
                    }
                });
    }

    /**
     * Toggles the consent flag and its image together, so the icon always matches the flag.
     */
    private void changeCheckStatus(){

        if(check){
            check = false;
            ivCheck.setBackgroundResource(imgUncheck);
        }else{
            check = true;
            ivCheck.setBackgroundResource(imgChecked);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a guest request that was started, passing false, before the fragment is torn
        // down.
        if (mGuestTask != null)
            mGuestTask.cancel(false);

        super.onDestroy();
    }

    /**
     * Bound to the main looper, so results from request callbacks on any thread are handled on the
     * UI thread. Each message code needs a matching msg.obj type: 107 needs a MobileUser, 109 a
     * Guest, 104 and 117 a String.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A result can arrive after the fragment has left its activity or while the activity
            // is closing; those messages are dropped to avoid touching a missing activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Expects a LoginMessage; it stores the user-center URL, prefers the after-login
                // URL and uses the popup URL when that is empty.
                case 113:
                    LoginMessage result = (LoginMessage) msg.obj;
                    showUserMsg(result.getUname());
                    AppConfig.USERURL = Utils.toBase64url(result.getFloat_url_user_center());
                    String url = Utils.toBase64url(result.getShow_url_after_login());
                    if (TextUtils.isEmpty(url)) {
                        url = Utils.toBase64url(result.getShow_url_popup());
                    }
                    turnToNotice(url);
                    // The activity is finished right after the notice is requested, ending the
                    // login flow.
                    getActivity().finish();
                    break;
                case 104:
                case 117:
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                    break;
                case 109:
                    final Guest guest = (Guest) msg.obj;

                    String murl = Utils.toBase64url(guest.getShow_url_after_login());

                    // A guest with a password is new: the credentials, tokens and after-login URL
                    // are handed in a Bundle to the set-user fragment, and the activity stays
                    // open.
                    if (!TextUtils.isEmpty(guest.getUpass())) {
                        Bundle args = new Bundle();
                        args.putString("username", guest.getUname());
                        args.putString("upass", guest.getUpass());
                        args.putString("msg", guest.getMessage());
                        args.putString("gametoken", guest.getGame_token());
                        args.putString("openid", guest.getOpenid());
                        args.putString("url", murl);
                        Fragment mJmSetUserFragment = FragmentUtils.getJmSetUserFragment(getActivity(), args);
                        replaceFragmentToActivity(getFragmentManager(), mJmSetUserFragment, AppConfig.resourceId(getActivity(), "content", "id"));
                    } else {
                        // A returning guest is logged in directly; if the after-login URL is
                        // empty, only the popup URL is shown, otherwise both are passed.
                        wrapLoginInfo("success", guest.getMessage(), guest.getUname(), guest.getOpenid(), guest.getGame_token());
                        if (TextUtils.isEmpty(murl)) {
                            murl = Utils.toBase64url(guest.getShow_url_popup());
                            turnToNotice(murl);
                        } else {
                            String popUrl = Utils.toBase64url(guest.getShow_url_popup());
                            turnToNotice(murl, popUrl);
                        }
                        getActivity().finish();
                    }
                    break;
                case 107:
                    MobileUser mobileUser = (MobileUser) msg.obj;
                    Logger.d("mobile login success : " + mobileUser.toString());
                    // An is_reg value of 1 counts as a registration; any other value is reported
                    // as a login with the openid.
                    if (mobileUser.getIs_reg() == 1) {
                        JiMiSDK.getStatisticsSDK()
                                .onRegister("JiMiSDK", true);
                    } else {
                        JiMiSDK.getStatisticsSDK().onLogin(mobileUser.getOpenid());
                    }
                    // Saves the account in the same three places as guest login, before showing
                    // the welcome message and notices.
                    mSeference.saveAccount(mobileUser.getUnname(), "~~test", mobileUser.getLogin_token());
                    AppConfig.saveMap(mobileUser.getUnname(), "~~test", mobileUser.getLogin_token());
                    Utils.saveUserToSd(getActivity());
                    showUserMsg(mobileUser.getUnname());

                    AppConfig.USERURL = Utils.toBase64url(mobileUser.getFloat_url_user_center());
                    String loginUrl = Utils.toBase64url(mobileUser.getShow_url_after_login());
                    // With no after-login URL, the popup URL is opened alone; otherwise both URLs
                    // go to turnToNotice and the activity is then finished.
                    if (TextUtils.isEmpty(loginUrl)) {
                        loginUrl = Utils.toBase64url(mobileUser.getShow_url_popup());
                        turnToNotice(loginUrl);
                    } else {
                        String popUrl = Utils.toBase64url(mobileUser.getShow_url_popup());
                        turnToNotice(loginUrl, popUrl);
                    }

                    getActivity().finish();
                    break;
                default:
                    break;
            }

        }

    };

}
