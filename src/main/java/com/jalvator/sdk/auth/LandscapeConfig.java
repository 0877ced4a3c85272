/*
 * Builds the landscape authorization dialog. It first clears previously registered custom views.
 * It then sizes the dialog from the orientation-adjusted screen size and adds a switch-login link
 * and a close-button action bar, whose clicks go to IConfigUIClick. Finally it passes all page
 * settings to the helper in one AuthUIConfig. Every vertical offset comes from a unit of one tenth
 * of the dialog height, stacking the number, slogan, login button and switch link downward.
 */
package com.jalvator.sdk.auth;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.jalvator.sdk.config.AppConfig;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class LandscapeConfig extends BaseUIConfig {
    protected LandscapeConfig(Context context, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        super(context, phoneNumberAuthHelper);
    }

    @Override
    public void configAuthPage(final BaseUIConfig.IConfigUIClick configUIClick) {
        // Removing first means repeated getLoginToken calls start from an empty set of custom
        // views rather than adding duplicates.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        int authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        // On API level 26 only, the page uses BEHIND. updateScreenSize ignores that value, so the
        // sizes keep whatever an earlier call stored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            authPageOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        updateScreenSize(authPageOrientation);
        // Continuing the 873 by 393 dp example, the dialog is (int)(873*0.6) = 523 dp wide and
        // (int)(393*0.8) = 314 dp high.
        int dialogWidth = (int) (mScreenHeightDp * 0.6f);
        int dialogHeight = (int) (mScreenWidthDp * 0.8f);

        // With a dialog 314 dp high, unit is 31 and the number field sits 62 dp down. The slogan
        // sits at 93, the 37 dp button at 124, and the switch link at 165.
        int unit = dialogHeight / 10;
        int headerHeight = unit * 2;
        //登录按钮
        int logBtnWidth = dialogWidth - 40 - 20;
        int logBtnHeight = (int) (unit * 1.2);
        int logBtnTextSize = 16;
        //slogan字体
        int sloganTextSize = 11;
        int sloganTop = unit * 3;
        //手机号码字体
        int numberFontSize = 18;
        //app图标
        int logoSize = 40;
        //隐私协议文字
        String protocolTextColor = "#1e9eff";
        //一键登录按钮
        String btnBackground = "jm_btn_blue_bg";

        //进出场动画
        String actIn = "authsdk_anim_push";
        String actOut = "authsdk_anim_popup";

        // The link's top margin is unit*5+10 dp, placing it below the login button. A tap forwards
        // to onSwitch.
        mAuthHelper.addAuthRegistViewConfig("switch_msg",
                new AuthRegisterViewConfig.Builder()
                        .setView(initSwitchView(unit * 5 + 10))
                        .setRootViewId(0)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {
                                configUIClick.onSwitch();
                            }
                        }).build());

        // The action-bar layout and its close-button id are resolved by name at runtime. The close
        // button forwards to onDismiss.
        mAuthHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(AppConfig.resourceId(mContext, "authsdk_action_bar", "layout"), new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                findViewById(AppConfig.resourceId(LandscapeConfig.this.mContext, "jm_btn_close", "id")).setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                configUIClick.onDismiss();
                                            }
                                        });
                            }
                        }).build()
        );

        // The dialog takes the computed width and height and the same orientation that was used to
        // measure the screen.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户服务协议及隐私政策》", AppConfig.USERAGREEMENTURL)
                .setAppPrivacyColor(Color.GRAY, Color.parseColor(protocolTextColor))
                .setPrivacyConectTexts(new String[]{",", "", "和"})
                .setPrivacyOperatorIndex(1)
                .setPrivacyState(false)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckboxHidden(true)
                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setNavReturnHidden(true)
                .setDialogBottom(false)
                .setProtocolAction("com.jalvator.sdk.privacyweb")
                .setPackageName(mContext.getPackageName())
                .setNavColor(Color.TRANSPARENT)
                .setWebNavColor(Color.BLUE)
                .setLogoOffsetY(0)
                .setLogoWidth(logoSize)
                .setLogoHeight(logoSize)
                .setLogoImgPath("ic_launcher")
                .setNumFieldOffsetY(headerHeight)
                .setNumberSizeDp(numberFontSize)
                .setLogBtnWidth(logBtnWidth)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(logBtnHeight)
                .setLogBtnTextSizeDp(logBtnTextSize)
                .setLogBtnBackgroundPath(btnBackground)
                .setLogBtnOffsetY(unit * 4)
                .setSloganOffsetY(sloganTop)
                .setSloganTextSizeDp(sloganTextSize)
                .setPageBackgroundPath("jm_skin3_bg")
                .setAuthPageActIn(actIn, actOut)
                .setAuthPageActOut(actIn, actOut)
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setScreenOrientation(authPageOrientation)
                .create());
    }

}
