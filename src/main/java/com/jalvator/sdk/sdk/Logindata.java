/*
 * Chooses which login screen to open from Seference's saved-login check and from global flags in
 * AppConfig. With saved data, auto login on and isSwitch true, it opens JmAutoLoginActivity. Every
 * other path except the early return opens JmLoginActivity, and some paths write AppConfig flags
 * that later calls read.
 */
package com.jalvator.sdk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jalvator.sdk.activity.JmAutoLoginActivity;
import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.utils.Seference;

public class Logindata {
    private static Seference mSeference;

    public static void selectLogin(Activity context) {
        mSeference = new Seference(context);
        // Set on every call, even when the next check returns without opening a screen.
        AppConfig.showOneKeyLogin=true;
        if(AppConfig.is_reg_login_on.equals("0")){
            return;
        }else if(mSeference.isExitData()){
            //不为空,有登录过的数据
            if(AppConfig.is_auto_login_on.equals("1")){
                //自动登录开
                if(AppConfig.isSwitch){
                    //显示快速登录
                    Intent intent = new Intent(context, JmAutoLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }else {
                    //isSwitch常规登录
                    AppConfig.isSwitch=true;
                    Intent intent = new Intent(context, JmLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }

            }else {
                //自动登录关,进入常规登录
                Intent intent = new Intent(context, JmLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        } else {
            //快速注册
            // 为空,没登录过的数据

                switch (AppConfig.skin){
                    // Only skin 8 sets isRegister before the login screen opens; other skins leave
                    // it as it was.
                    case 8:
                        AppConfig.isRegister=true;
                        break;
                    default:
                        break;
                }
            Intent intent = new Intent(context, JmLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
