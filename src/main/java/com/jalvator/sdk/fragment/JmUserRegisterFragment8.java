/*
 * Runs a screen that registers an account with a username and password. Widgets are found in
 * onActivityCreated, and onClick dispatches on view ids looked up by name at runtime. Registering
 * requires a ticked agreement box and non-empty trimmed fields. The server callback saves the
 * credentials and posts 111, which records the registration, starts auto-login and finishes the
 * activity. The handler shows 104 messages and also handles a guest result under 109.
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
import com.jalvator.sdk.model.Registermsg;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.sdk.utils.FragmentUtils;
import com.jalvator.sdk.utils.Utils;

public class JmUserRegisterFragment8 extends JmBaseFragment implements View.OnClickListener {

	private Button btn_reback;
	private Button btn_register;
	private EditText et_input_account;
	private EditText et_input_pwd;
	private ImageView iv_down_eye_btn;
	
	private ImageView ivCheck;
	/**
	 * Drawable ids are resolved by name in initView and swapped by changeCheckStatus.
	 */
	private int imgUncheck;
	private int imgChecked;
	private boolean isShowPwd=false;
	
	/**
	 * Gates registration and is reset to false each time initView runs.
	 */
	private boolean check = false;
	
	private ApiAsyncTask mRegisterTask;
	
	private TextView tv_register_account;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Making the root clickable consumes touches, so they do not reach views behind this
		// fragment.
		View view = inflater.inflate(AppConfig.resourceId(getActivity(), "jm_account_register_8", "layout"), container, false);
		view.setClickable(true);
		
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView calls getView(), so it must run after onCreateView has returned a view.
		initView();
	}


	private void initView() {
		check = false;
		imgChecked= AppConfig.resourceId(getActivity(), "jm_checked", "drawable");
		imgUncheck= AppConfig.resourceId(getActivity(), "jm_uncheck", "drawable");
		
		btn_reback= getView().findViewById(AppConfig.resourceId(getActivity(), "btn_reback", "id"));
		btn_reback.setOnClickListener(this);
		btn_register= getView().findViewById(AppConfig.resourceId(getActivity(), "btn_register", "id"));
		btn_register.setOnClickListener(this);
		
		et_input_account= getView().findViewById(AppConfig.resourceId(getActivity(), "et_input_account", "id"));
		et_input_pwd= getView().findViewById(AppConfig.resourceId(getActivity(), "et_input_pwd", "id"));
		et_input_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		iv_down_eye_btn= getView().findViewById(AppConfig.resourceId(getActivity(), "iv_down_eye_btn", "id"));
		iv_down_eye_btn.setOnClickListener(this);
		
		tv_register_account= getView().findViewById(AppConfig.resourceId(getActivity(), "tv_register_account", "id"));
		tv_register_account.setOnClickListener(this);
		
		ivCheck= getView().findViewById(AppConfig.resourceId(getActivity(), "iv_check", "id"));
		ivCheck.setOnClickListener(this);
		
		
		ivCheck.setBackgroundResource(imgUncheck);
		
	}




	@Override
	public void onClick(View v) {
		// The ids are resolved at runtime and are not constants, so an if/else chain is used
		// instead of a switch.
		int id= v.getId();
		/** 返回 */ 
		if (id== AppConfig.resourceId(getActivity(), "btn_reback", "id")) {
			Fragment accountLoginFragment = FragmentUtils.getJmSkin8Fragment(getActivity(), 2);
			replaceFragmentToActivity(getFragmentManager(), accountLoginFragment, AppConfig.resourceId(getActivity(), "content", "id"));
			
			/** 注册 */
		}else if (id== AppConfig.resourceId(getActivity(), "btn_register", "id")) {
			// Registering is refused until the agreement box has been ticked through
			// changeCheckStatus.
			if(!check){
				showMsg("请先同意《用户服务协议及隐私政策》" );
				return;
			}
			startRegister();
			/** 明文 密文 */
		}else if (id== AppConfig.resourceId(getActivity(), "iv_down_eye_btn", "id")) {
			// Swaps between masked and plain-text password display and changes the eye icon to
			// match.
			if (!isShowPwd) {
					isShowPwd=true;
					et_input_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					iv_down_eye_btn.setImageResource(AppConfig.resourceId(getActivity(), "jm_open_eye", "drawable"));
			}else{
				isShowPwd=false;
				et_input_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				iv_down_eye_btn.setImageResource(AppConfig.resourceId(getActivity(), "jm_close_eye", "drawable"));
			}
			/** 协议 */
		}else if (id== AppConfig.resourceId(getActivity(), "tv_register_account", "id")) {
			turnToIntent(AppConfig.USERAGREEMENTURL);
			/** 协议 选择 */
		}else if (id== AppConfig.resourceId(getActivity(), "iv_check", "id")) {
			changeCheckStatus();
		}
	}

	
	 
	
	/** 改变选择框的状态 */
	private void changeCheckStatus() {
		if(check){
			check=false;
			ivCheck.setBackgroundResource(imgUncheck);
		}else{
			check=true;
			ivCheck.setBackgroundResource(imgChecked);
		}
	}



	/**
	 * 账号注册
	 */
	private void startRegister() {
		// Both fields are trimmed, so input made only of spaces counts as empty.
		String user = et_input_account.getText().toString().trim();
		String password = et_input_pwd.getText().toString().trim();

		if (TextUtils.isEmpty(user)) {
			showMsg(AppConfig.getString(getActivity(), "user_hintuser_msg"));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showMsg(AppConfig.getString(getActivity(), "user_edit_pwdhint"));
			return;
		}
		getRegister(user, password);
	}



	/**
	 * 账号注册
	 * @param username
	 * @param password
	 */
	public void getRegister(final String username, final String password){
		// On success, the token is saved before 111 is posted, so it is stored even if the handler
		// then drops the message.
		mRegisterTask = JmhyApi.get().startRegister(getActivity(),AppConfig.appKey, username, password,new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object obj) {
				if (obj != null) {
					Registermsg registermsg = (Registermsg) obj;
					if (registermsg.getCode().equals("0")) {
						mSeference.saveAccount(username, "~~test",registermsg.getAuto_login_token());
						AppConfig.saveMap(username, "~~test",
								registermsg.getAuto_login_token());
						sendData(111, obj, handler);
					} else {
						sendData(104, registermsg.getMessage(), handler);
						JiMiSDK.reportRequestErrorAction(getActivity(),
								"sdk_account_register_error",
								registermsg.getCode(), registermsg.getMessage());
					}
				} else {
					// A null response is reported with the same generic network text as onError.
					sendData(104, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
				}
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(104, AppConfig.getString(getActivity(), "http_rror_msg"), handler);
			}
		});
	}
	
	
	
	private Handler handler= new Handler(Looper.getMainLooper()){
		
		public void handleMessage(android.os.Message msg) {
			// Messages are dropped once the activity is gone or finishing, because callbacks can
			// arrive after the screen has closed.
			if(getActivity()==null || getActivity().isFinishing()){
				return;
			}
			
			Bundle bundle;
			Fragment mJmSetUserFragment ;
			
			
			switch (msg.what) {
			case 111:
				Registermsg registermsg =(Registermsg) msg.obj;
				
				//统计
				JiMiSDK.getStatisticsSDK().onRegister("JiMiSDK", true);
				
				//自动登录
				toAutologin(registermsg);
				


				// The activity is finished right after auto-login is started.
				getActivity().finish();
			
				break;
			
			
				case 109:
				Guest guest = (Guest) msg.obj;
				String murl= Utils.toBase64url(guest.getShow_url_after_login());
				
				// Falls back to the popup URL when the after-login URL is empty.
				if(TextUtils.isEmpty(murl)){
					murl=Utils.toBase64url(guest.getShow_url_popup());
				}
				
				//统计
				JiMiSDK.getStatisticsSDK().onRegister("JiMiSDK", true);
				
				// A guest that has a password goes to the set-user fragment with its details in a
				// Bundle. Otherwise success is recorded, the notice is opened and the activity is
				// finished.
				if(!TextUtils.isEmpty(guest.getUpass())){
					bundle= new Bundle();
					
					bundle.putString("username", guest.getUname());
					bundle.putString("upass", guest.getUpass());
					bundle.putString("msg", guest.getMessage());
			
					
					bundle.putString("gametoken", guest.getGame_token());
					
 					bundle.putString("openid", guest.getOpenid());
					bundle.putString("url", murl);
					
					mJmSetUserFragment = FragmentUtils.getJmSetUserFragment(getActivity(), bundle);
					replaceFragmentToActivity(getFragmentManager(), mJmSetUserFragment, AppConfig.resourceId(getActivity(), "content", "id"));
					
				}else{
					wrapLoginInfo("success",guest.getMessage(),guest.getUname(),guest.getOpenid(),guest.getGame_token());
					
					turnToNotice(murl);
					
					getActivity().finish();
				}
			
				
				
				break;
				
				case 104:
					String resultmsg=(String) msg.obj;
					showMsg(resultmsg);
					break;
			}
		};
	};
	
	
	
	@Override
	public void onDestroy() {
		// Cancels any pending registration before the base teardown runs.
		if(mRegisterTask!=null)
			mRegisterTask.cancel(false);
		super.onDestroy();
	}


 
 


}
