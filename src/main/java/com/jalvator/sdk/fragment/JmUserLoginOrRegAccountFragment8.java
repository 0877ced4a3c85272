/*
 * Account-and-password login screen: it optionally pre-fills the account from the "account"
 * argument, checks both inputs, then sends them to JmhyApi.starusreLogin. The request listener
 * passes each outcome to sendData with a code (113 success, 114 server or empty reply, 104 request
 * error). The main-thread handler reads those codes and either shows a message or stores the
 * user-centre URL, opens the notice pages and finishes the host activity. Other taps toggle
 * password visibility or swap the "content" container to the forgot-password, back or register
 * screens. The pending request is cancelled in onDestroy.
 */
package com.jalvator.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiAsyncTask;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.model.Guest;
import com.jalvator.sdk.model.LoginMessage;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.sdk.utils.FragmentUtils;
import com.jalvator.sdk.utils.Utils;

/**
 * 用户账户登录页面
 */
public class JmUserLoginOrRegAccountFragment8 extends JmBaseFragment implements View.OnClickListener {
    private EditText et_input_account;
    private EditText et_input_pwd;
    private Button btnLogin, btnBack;
    private TextView tv_forgot_pwd,tv_no_account,tv_register_account;
    private ImageView down_eye_btn;

    /**
     * Starts false to match the password masking set in initView; each eye tap flips it together
     * with the transformation method and the eye icon.
     */
    private boolean isShowPwd = false;
    /**
     * Read from the fragment arguments; stays null when no arguments were given, and then the
     * account field is left untouched.
     */
    private String account;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view below are looked up by resource name through
        // AppConfig.resourceId, not through generated R constants.
        View view = inflater.inflate(AppConfig.resourceId(getActivity(), "jm_account_login_8", "layout"), container,
                false);
        // A clickable root consumes touches on its empty areas, so they do not reach views stacked
        // beneath it in the same container.
        view.setClickable(true);

        if(getArguments() != null){
            account = getArguments().getString("account");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here rather than in onCreateView because it relies on getView(), which
        // only returns the inflated view once onCreateView has returned.
        initView();
    }


    private void initView() {
        et_input_account = getView().findViewById(AppConfig.resourceId(getActivity(),
                "et_input_account", "id"));
        // A null or empty account leaves the field as the layout defines it.
        if(!TextUtils.isEmpty(account)){
            et_input_account.setText(account);
        }
        et_input_pwd = getView().findViewById(AppConfig.resourceId(getActivity(),
                "et_input_pwd", "id"));
        et_input_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        btnLogin = getView().findViewById(AppConfig.resourceId(getActivity(),
                "btn_login", "id"));
        btnLogin.setOnClickListener(this);
        down_eye_btn = getView().findViewById(AppConfig.resourceId(getActivity(), "down_eye_btn", "id"));
        down_eye_btn.setOnClickListener(this);
        tv_no_account=getView().findViewById(AppConfig.resourceId(getActivity(),
                "tv_no_account", "id"));
        tv_register_account=getView().findViewById(AppConfig.resourceId(getActivity(),
                "tv_register_account", "id"));
        tv_register_account.setOnClickListener(this);
        // The "no account" text and the register link show only when oneKeyLogin equals 2; any
        // other value hides both.
        if(AppConfig.oneKeyLogin==2){
            tv_no_account.setVisibility(View.VISIBLE);
            tv_register_account.setVisibility(View.VISIBLE);
        }else{
            tv_no_account.setVisibility(View.GONE);
            tv_register_account.setVisibility(View.GONE);
        }
        tv_forgot_pwd = getView().findViewById(AppConfig.resourceId(getActivity(),
                "tv_forgot_pwd", "id"));
        tv_forgot_pwd.setOnClickListener(this);
        btnBack = getView().findViewById(AppConfig.resourceId(getActivity(),
                "btn_reback", "id"));
        btnBack.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch resolves its id by name at click time, so the ids are compared with if/else
        // rather than a switch on constants.
        if (id == AppConfig.resourceId(getActivity(),
                "down_eye_btn", "id")) {
            if(!isShowPwd) {
                isShowPwd = true;
                et_input_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                down_eye_btn.setImageResource(AppConfig.resourceId(getActivity(), "jm_open_eye", "drawable"));

            }else{
                isShowPwd = false;
                et_input_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                down_eye_btn.setImageResource(AppConfig.resourceId(getActivity(), "jm_close_eye", "drawable"));
            }

        } else if (id == AppConfig.resourceId(getActivity(),
                "btn_login", "id")) {
            startLogin();

        } else if (id == AppConfig.resourceId(getActivity(),
                "tv_forgot_pwd", "id")) {
            turnToIntent(AppConfig.FPWD);
        }  else if (id == AppConfig.resourceId(getActivity(),
                "btn_reback", "id")) {
            // Back goes to skin-8 fragment 9 and register to fragment 1; both replace the
            // "content" container instead of popping the back stack.
            Fragment selectAccountLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(),9);
            replaceFragmentToActivity(getFragmentManager(),
                    selectAccountLoginFragment, AppConfig.resourceId(getActivity(),
                            "content", "id"));

        } else if (id == AppConfig.resourceId(getActivity(),
                "tv_register_account", "id")) {
            Fragment registerFragment = FragmentUtils.getJmSkin8Fragment(getActivity(),1);
            replaceFragmentToActivity(getFragmentManager(),
                    registerFragment, AppConfig.resourceId(getActivity(),
                            "content", "id"));

        }


    }

    private void startLogin() {
        // Both values are trimmed, so whitespace-only input counts as empty; the account is
        // checked first, so with both empty only the account hint is shown.
        String username = et_input_account.getText().toString().trim();
        String pwd = et_input_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showMsg(AppConfig.getString(getActivity(), "user_hintuser_msg"));
        } else if (TextUtils.isEmpty(pwd)) {
            showMsg(AppConfig.getString(getActivity(), "user_hintpwd_msg"));
        } else {
            login(username, pwd);
        }
    }
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private ApiAsyncTask mLoginTask;

    private void login(String userName, String passWord) {
        mLoginTask = JmhyApi.get().starusreLogin(getActivity(), AppConfig.appKey,
                userName,passWord,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        if (obj != null) {
                            LoginMessage loginMessage = (LoginMessage) obj;
                            // Code "0" is success: the account and login token are stored in
                            // preferences and in the AppConfig map, the user is written to
                            // storage, the result goes through wrapLoginInfo, and the whole
                            // LoginMessage is forwarded as 113 so the handler can read its URLs.
                            if (loginMessage.getCode().equals("0")) {
                                mSeference.saveAccount(loginMessage.getUname(), "~~test",loginMessage.getLogin_token());
                                AppConfig.saveMap(loginMessage.getUname(), "~~test",loginMessage.getLogin_token());
                                Utils.saveUserToSd(getActivity());
                                wrapLoginInfo("success", loginMessage.getMessage(),
                                        loginMessage.getUname(), loginMessage.getOpenid(), loginMessage.getGame_token());
                                sendData(113, obj, handler);
                            }else{
                                // For any other code the failure is recorded with empty user
                                // fields, only the server message travels with 114, and the code
                                // and message are also reported as a request error.
                                wrapLoginInfo("fail", loginMessage.getMessage(),
                                        "", "", "");
                                sendData(114, loginMessage.getMessage(), handler);

                                JiMiSDK.reportRequestErrorAction(getActivity(),
                                        "sdk_user_login_error", loginMessage.getCode(), loginMessage.getMessage());
                            }

                        } else {
                            // A null reply is treated as a network failure; it differs from
                            // onError only in using 114 instead of 104, and both reach the same
                            // handler branch.
                            wrapLoginInfo("fail", "网络异常", "", "", "");
                            sendData(114, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
                        }
                    }

                    @Override
                    public void onError(int statusCode) {
                        wrapLoginInfo("fail", "网络异常", "", "", "");
                        sendData(104, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
                    }

                });
    }

    /**
     * Bound to the main looper, so the view and fragment work in handleMessage runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The reply may arrive after the host activity has gone or is finishing; in that case
            // the message is dropped.
            if (null == getActivity() || getActivity().isFinishing()) {
                return;
            }
            String murl;
            String popUrl;
            switch (msg.what) {
                case 104:
                case 114: {
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                }
                    break;
                case 108:
                case 113: {
                    // The user-centre URL is stored globally. If show_url_after_login is empty,
                    // only the popup URL goes to the one-argument turnToNotice; otherwise both
                    // URLs are passed. The host activity is then finished.
                    LoginMessage result = (LoginMessage) msg.obj;
                    showUserMsg(result.getUname());
                    AppConfig.USERURL = Utils.toBase64url(result.getFloat_url_user_center());
                    murl = Utils.toBase64url(result.getShow_url_after_login());
                    if (TextUtils.isEmpty(murl)) {
                        murl = Utils.toBase64url(result.getShow_url_popup());
                        turnToNotice(murl);
                    } else {
                        popUrl = Utils.toBase64url(result.getShow_url_popup());
                        turnToNotice(murl, popUrl);
                    }
                    getActivity().finish();
                }
                    break;
                // A Guest with a non-empty password is handed to the set-user fragment, with its
                // name, password, message, tokens and converted URL in the arguments. With an
                // empty password it is reported as a success and follows the same
                // notice-and-finish path as 113, without saving the account.
                case 109: {//需要登录绑定不-空密码
                    Guest guest = (Guest) msg.obj;
                    murl = Utils.toBase64url(guest.getShow_url_after_login());
                    if (!TextUtils.isEmpty(guest.getUpass())) {
                        Bundle args = new Bundle();
                        args.putString("username", guest.getUname());
                        args.putString("upass", guest.getUpass());
                        args.putString("msg", guest.getMessage());
                        args.putString("gametoken", guest.getGame_token());
                        args.putString("openid", guest.getOpenid());
                        args.putString("url", murl);
                        Fragment mJmSetUserFragment = FragmentUtils.getJmSetUserFragment(getActivity(), args);
                        replaceFragmentToActivity(getFragmentManager(),
                                mJmSetUserFragment, AppConfig.resourceId(getActivity(),
                                        "content", "id"));
                    } else {
                        wrapLoginInfo("success", guest.getMessage(), guest.getUname(), guest.getOpenid(), guest.getGame_token());
                        if (TextUtils.isEmpty(murl)) {
                            murl = Utils.toBase64url(guest.getShow_url_popup());
                            turnToNotice(murl);
                        } else {
                            popUrl = Utils.toBase64url(guest.getShow_url_popup());
                            turnToNotice(murl, popUrl);
                        }
                        getActivity().finish();
                    }

                }
                    break;

                default:
                    break;
            }
        }

    };



    @Override
    public void onDestroy() {
        // Cancels any login still pending when the fragment is destroyed; the activity check in
        // the handler also covers a reply that is delivered anyway.
        if (mLoginTask != null) {
            mLoginTask.cancel(false);
        }
        super.onDestroy();
    }
}
