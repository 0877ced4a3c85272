/*
 * Base for the authorization-page layouts. initConfig chooses the landscape or portrait subclass,
 * whose configAuthPage registers views and UI settings on the shared PhoneNumberAuthHelper and
 * reports clicks through IConfigUIClick. A subclass calls updateScreenSize with its page
 * orientation before sizing anything, so that mScreenWidthDp and mScreenHeightDp describe the
 * screen in dp for that orientation. The remaining helpers convert between dp and px and build the
 * text link for switching login method.
 */
package com.jalvator.sdk.auth;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class BaseUIConfig {
    protected Context mContext;
    protected PhoneNumberAuthHelper mAuthHelper;
    /**
     * Both sizes stay 0 until updateScreenSize sees a recognised landscape or portrait
     * orientation.
     */
    protected int mScreenHeightDp;
    protected int mScreenWidthDp;

    protected BaseUIConfig(Context context, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        mContext = context;
        mAuthHelper = phoneNumberAuthHelper;
    }

    public static BaseUIConfig initConfig(Context context,
                                          PhoneNumberAuthHelper phoneNumberAuthHelper,
                                          boolean isLandscape) {
        if (isLandscape) {
            return new LandscapeConfig(context, phoneNumberAuthHelper);
        } else {
            return new PortraitConfig(context, phoneNumberAuthHelper);
        }
    }

    /**
     * Empty hook; no subclass shown overrides it.
     */
    public void onResume() {
    }

    public abstract void configAuthPage(final BaseUIConfig.IConfigUIClick configUIClick);

    /**
     * Builds a text view 50 dp tall, centred horizontally, with a top margin of marginTop dp
     * inside a RelativeLayout parent.
     */
    protected View initSwitchView(int marginTop) {
        TextView switchTV = new TextView(mContext);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, dp2px(mContext, 50));
        mLayoutParams.setMargins(0, dp2px(mContext, marginTop), 0, 0);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        switchTV.setText("--- 切换其他登录方式 ---");
        switchTV.setTextColor(Color.BLACK);
        switchTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTV.setLayoutParams(mLayoutParams);
        return switchTV;
    }

    /**
     * Rounds to the nearest pixel. For example, 50 dp at density 2.75 gives 50*2.75+0.5 = 138.0,
     * so 138. If the resource lookup throws, the dp value is returned unchanged.
     */
    protected int dp2px(Context context, float dpValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            return (int) dpValue;
        }
    }

    /**
     * Inverse of dp2px. For example, 1080 px at density 2.75 gives 392.7+0.5 = 393.2, so 393.
     */
    protected int px2dp(Context context, float pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }

    /**
     * Without a WindowManager this returns the width of an unfilled DisplayMetrics.
     */
    protected int getPhoneWidthPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    protected int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * The three landscape constants map to ROTATION_90, which swaps the readings: a display read
     * as 873 dp wide by 393 dp high yields mScreenWidthDp 393 and mScreenHeightDp 873. The
     * portrait constants map to ROTATION_180 and keep the readings as they are. Any other
     * orientation, such as SCREEN_ORIENTATION_BEHIND, leaves rotation at -1 and the fields
     * unchanged.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        int screenHeight = px2dp(mContext, getPhoneHeightPixels(mContext));
        int screenWidth = px2dp(mContext, getPhoneWidthPixels(mContext));
        int rotation = -1;
        if (authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            rotation = Surface.ROTATION_90;
        } else if (authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || authPageScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            rotation = Surface.ROTATION_180;
        }
        // 其他方向不更新屏幕尺寸
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidth;
                mScreenHeightDp = screenHeight;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = screenHeight;
                mScreenHeightDp = screenWidth;
                break;
            default:
                break;
        }
    }

    /**
     * Click events that a layout forwards to AliAuthSdk.getLoginToken.
     */
    public interface IConfigUIClick {
        void onUnAvailable();

        void onDismiss();

        void onSwitch();
    }
}
