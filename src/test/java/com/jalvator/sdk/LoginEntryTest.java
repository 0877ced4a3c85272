/*
 * Checks where Logindata.selectLogin sends a game and how JmLoginActivity's screens lead to each
 * other. The selectLogin helper calls it from a bare game activity and returns the Intent
 * Robolectric recorded, and start then builds that activity. The route depends on the AppConfig
 * switches and on whether Seference already holds a saved account. The last test walks the
 * fragments through back buttons, agreement ticks, the password eye and the web links, comparing
 * images by the resource id Robolectric records for each drawable.
 */
package com.jalvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvator.sdk.activity.JmAutoLoginActivity;
import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.fragment.JmUserLoginOrRegAccountFragment8;
import com.jalvator.sdk.fragment.JmUserRegisterFragment8;
import com.jalvator.sdk.fragment.JmUserSelectLoginFragment8;
import com.jalvator.sdk.sdk.Logindata;
import com.jalvator.sdk.utils.Seference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginEntryTest extends SdkTestBase {

    /** What Logindata.selectLogin starts from a game activity: the intent, or null. */
    private Intent selectLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Logindata.selectLogin(game);
        // Gives null when nothing was started, which is how a switched-off login shows up.
        return shadowOf(game).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstUserGetsSelectLoginWithTheGameTitle() throws Exception {
        Activity login = start(selectLogin());
        assertTrue(login instanceof JmLoginActivity);
        assertTrue(screen(login) instanceof JmUserSelectLoginFragment8);
        // Matches AppConfig.appName as SdkTestBase sets it before each test.
        assertEquals("测试游戏", ((TextView) view(login, "tv_title")).getText().toString());
        // On the first user's screen the back button is hidden; reached back from the account
        // screen below, it is shown.
        assertEquals(View.GONE, view(login, "btn_reback").getVisibility());
    }

    @Test
    public void loginOffOrASavedAccountRoutes() throws Exception {
        // With is_reg_login_on "0", selectLogin starts nothing; the flag goes back to "1" for the
        // cases after it.
        AppConfig.is_reg_login_on = "0";
        assertNull(selectLogin());
        AppConfig.is_reg_login_on = "1";

        // With a saved account the next selectLogin sets AppConfig.isSwitch and leads to the
        // account-login screen with the saved name filled in.
        new Seference(RuntimeEnvironment.getApplication()).saveAccount("saved1", "~~test", "t");
        Intent first = selectLogin();
        assertTrue(AppConfig.isSwitch);
        Activity login = start(first);
        assertTrue(screen(login) instanceof JmUserLoginOrRegAccountFragment8);
        assertEquals("saved1", ((EditText) view(login, "et_input_account")).getText().toString());
        // The following call, with the account still saved, targets JmAutoLoginActivity; with
        // is_auto_login_on "0" it goes back to JmLoginActivity.
        assertEquals(JmAutoLoginActivity.class.getName(), className(selectLogin()));

        AppConfig.is_auto_login_on = "0";
        assertEquals(JmLoginActivity.class.getName(), className(selectLogin()));
    }

    private static int drawableId(ImageView view, boolean background) {
        Drawable drawable = background ? view.getBackground() : view.getDrawable();
        // getCreatedFromResId gives the drawable resource an image was inflated from, so states
        // compare by resource name.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void assertOpens(Activity activity, String link, String url) {
        click(activity, link);
        // The started intent's data must equal the configured URL; getNextStartedActivity takes
        // that intent off the queue, so each call sees only its own.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void linksTogglesAndBackButtons() {
        // Set before the activity is built.
        AppConfig.USERAGREEMENTURL = "https://example.com/agreement";
        AppConfig.KEFU = "https://example.com/kefu";
        AppConfig.FPWD = "https://example.com/fpwd";
        // With an account saved, JmLoginActivity opens on the account-login screen, where the
        // register link is hidden.
        new Seference(RuntimeEnvironment.getApplication()).saveAccount("saved2", "~~test", "t");
        Activity login = Robolectric.buildActivity(JmLoginActivity.class).setup().get();
        int checked = AppConfig.resourceId(login, "jm_checked", "drawable");
        int unchecked = AppConfig.resourceId(login, "jm_uncheck", "drawable");

        assertEquals(View.GONE, view(login, "tv_register_account").getVisibility());
        EditText pwd = view(login, "et_input_pwd");
        // Each eye click toggles between plain text with the open-eye image and
        // PasswordTransformationMethod with the closed-eye image.
        click(login, "down_eye_btn");
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(AppConfig.resourceId(login, "jm_open_eye", "drawable"), drawableId(view(login, "down_eye_btn"), false));
        click(login, "down_eye_btn");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(AppConfig.resourceId(login, "jm_close_eye", "drawable"), drawableId(view(login, "down_eye_btn"), false));
        assertOpens(login, "tv_forgot_pwd", AppConfig.FPWD);

        // Back leads to select login, which now shows its own back button.
        click(login, "btn_reback");
        assertTrue(screen(login) instanceof JmUserSelectLoginFragment8);
        assertEquals(View.VISIBLE, view(login, "btn_reback").getVisibility());
        // The tick is drawn as the view's background, not its image, hence true; it starts
        // unticked.
        assertEquals(unchecked, drawableId(view(login, "iv_check"), true));
        click(login, "iv_check");
        assertEquals(checked, drawableId(view(login, "iv_check"), true));
        click(login, "iv_check");
        assertEquals(unchecked, drawableId(view(login, "iv_check"), true));
        assertOpens(login, "iv_kefu", AppConfig.KEFU);
        assertOpens(login, "tv_agreement", AppConfig.USERAGREEMENTURL);
        click(login, "btn_reback");
        assertTrue(screen(login) instanceof JmUserSelectLoginFragment8);

        // Ticked first so the mobile button goes ahead; back from the screen it opens returns to
        // select login.
        click(login, "iv_check");
        click(login, "btn_mobile_login");
        click(login, "btn_reback");
        assertTrue(screen(login) instanceof JmUserSelectLoginFragment8);

        // With oneKeyLogin at 2, btn_login then tv_register_account reaches the register screen,
        // whose back button leads to the account screen, not select login.
        AppConfig.oneKeyLogin = 2;
        click(login, "iv_check");
        click(login, "btn_login");
        click(login, "tv_register_account");
        assertTrue(screen(login) instanceof JmUserRegisterFragment8);
        click(login, "iv_check");
        assertEquals(checked, drawableId(view(login, "iv_check"), true));
        // On the register screen the tv_register_account id opens the agreement URL.
        assertOpens(login, "tv_register_account", AppConfig.USERAGREEMENTURL);
        click(login, "btn_reback");
        assertTrue(screen(login) instanceof JmUserLoginOrRegAccountFragment8);
    }
}
