/*
 * Covers the carrier one-click login that the mobile button tries before the SMS screen.
 * mobileButton sets the shadow SIM state and line number, inits AliAuthSdk with a key and presses
 * the button. The tests find the auth page as the shown dialog that isn't a ProgressDialog, and
 * reach its buttons by their text. SdkServer's user/onekey reads the token as the base64 of a
 * phone number, so the number set on the TelephonyManager is what logs in, and one that fails its
 * pattern gives the token error.
 */
package com.jalvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.auth.AliAuthSdk;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.fragment.JmUserMobileLogin8Fragment;
import com.jalvator.sdk.utils.Seference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OneKeyLoginTest extends SdkTestBase {

    /** Inits the one-click login as a game does, then presses the mobile button on select login. */
    private Activity mobileButton(String key, int simState) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Set before init and before the activity is built, so both see this state.
        shadowOf(telephony).setSimState(simState);
        shadowOf(telephony).setLine1Number("13900139000");
        AppConfig.authSdkKey = key;
        // SdkTestBase resets oneKeyLogin to 0; here 1 turns the path on, yet an empty key still
        // falls back to SMS, as the first test shows.
        AppConfig.oneKeyLogin = 1;
        AliAuthSdk.getInstance().init(app);
        AppConfig.isRegister = true;
        Activity login = Robolectric.buildActivity(JmLoginActivity.class).setup().get();
        click(login, "iv_check");
        click(login, "btn_mobile_login");
        return login;
    }

    /** The auth page: the shown dialog that is not the loading one. */
    private static ViewGroup page() {
        // getShownDialogs also lists dialogs since dismissed, so isShowing filters them; the
        // loading ProgressDialog is skipped, and null means no auth page is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return (ViewGroup) dialog.getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The loop condition also guards the cast: a View that isn't a ViewGroup ends the search
        // with no children read.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withoutAKeyOrASimTheSmsScreenOpens() {
        // An empty key or an absent SIM both open the SMS screen with no auth page.
        Activity login = mobileButton("", TelephonyManager.SIM_STATE_READY);
        assertTrue(screen(login) instanceof JmUserMobileLogin8Fragment);
        Activity noSim = mobileButton("key", TelephonyManager.SIM_STATE_ABSENT);
        assertTrue(screen(noSim) instanceof JmUserMobileLogin8Fragment);
        // Shown dialogs are global to the test, so this one check covers both activities.
        assertTrue(page() == null);
    }

    @Test
    public void thePageLogsThePhonesUserIn() throws Exception {
        Activity login = mobileButton("key", TelephonyManager.SIM_STATE_READY);
        ViewGroup page = page();
        // The page reports its show event with empty code and message, so the "action code
        // message" entry ends in two spaces; waiting for it means the page is ready.
        await(() -> server.events.contains("sdk_onekey_login_show_succ  "));
        withText(page, "本机号码一键登录").performClick();
        await(login::isFinishing);
        assertEquals("13900139000", outcome("success").getString("uname"));
        assertEquals("13900139000", new Seference(login).getUname());
        // A successful login also closes the auth page.
        assertTrue(page() == null);
    }

    @Test
    public void aRefusedTokenOrALostServerIsShown() throws Exception {
        Activity login = mobileButton("key", TelephonyManager.SIM_STATE_READY);
        // "n/a" fails the server's +?digits{5,15} check, so the invalid-token message is both
        // toasted and passed to onError.
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("n/a");
        withText(page(), "本机号码一键登录").performClick();
        await(() -> "一键登录token无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一键登录token无效", outcome("error").getString("msg"));

        Activity other = mobileButton("key", TelephonyManager.SIM_STATE_READY);
        // With the server stopped the request itself fails; onError gets status fail and the
        // activity stays open.
        server.stop();
        withText(page(), "本机号码一键登录").performClick();
        await(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fail", outcome("error").getString("status"));
        assertFalse(other.isFinishing());
    }

    @Test
    public void closeEndsTheLoginAndSwitchOpensSms() {
        Activity login = mobileButton("key", TelephonyManager.SIM_STATE_READY);
        // The close button is found by id in the dialog's decor view; idle runs the finish it
        // posts.
        page().findViewById(AppConfig.resourceId(login, "jm_btn_close", "id")).performClick();
        idle();
        assertTrue(login.isFinishing());
        assertTrue(page() == null);

        Activity other = mobileButton("key", TelephonyManager.SIM_STATE_READY);
        // Switching closes the page and shows the SMS screen in the same activity.
        withText(page(), "--- 切换其他登录方式 ---").performClick();
        assertTrue(screen(other) instanceof JmUserMobileLogin8Fragment);
        assertFalse(other.isFinishing());
        assertTrue(page() == null);
    }
}
