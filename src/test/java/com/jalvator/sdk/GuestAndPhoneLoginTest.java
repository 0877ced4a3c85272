/*
 * Drives JmLoginActivity's select-login screen against SdkServer for the two ways in that need no
 * existing account: guest quick login and SMS-code phone login. Each test opens the screen through
 * selectLogin and clicks views by resource name. It then calls await, which pumps the main looper
 * until the server's reply has changed the screen, the account saved in Seference or the outcomes
 * taken from the game's listener. A registration is confirmed by the statistics log line written
 * under the JmSDK tag.
 */
package com.jalvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.fragment.JmSetUserFragment;
import com.jalvator.sdk.fragment.JmUserMobileLogin8Fragment;
import com.jalvator.sdk.utils.Seference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GuestAndPhoneLoginTest extends SdkTestBase {

    /** The select-login screen a first user gets, with the agreement ticked. */
    private Activity selectLogin() {
        // Must be set before the activity is built, since setup() runs its creation at once;
        // SdkTestBase puts it back to false before each test.
        AppConfig.isRegister = true;
        Activity login = Robolectric.buildActivity(JmLoginActivity.class).setup().get();
        // The agreement box starts unticked, so this click ticks it, and a caller that clicks
        // iv_check again unticks it.
        click(login, "iv_check");
        return login;
    }

    private static boolean reportedRegistration() {
        return ShadowLog.getLogsForTag("JmSDK").stream().anyMatch(l -> l.msg.equals("statistics onRegister : JiMiSDK , true"));
    }

    @Test
    public void newGuestSeesItsAccountThenTheSameDeviceLogsStraightIn() throws Exception {
        // A fixed ANDROID_ID is set for the whole test; the second login finding the same guest
        // relies on SdkServer's guests map, which is keyed by the device value sent.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        Activity login = selectLogin();
        // Unticks the box ticked by selectLogin, so the quick login is refused with the agreement
        // toast.
        click(login, "iv_check");
        click(login, "btn_quick_login");
        assertEquals("请先同意《用户服务协议及隐私政策》", ShadowToast.getTextOfLatestToast());

        click(login, "iv_check");
        click(login, "btn_quick_login");
        // The guest request is answered on another thread; await idles until the reply has put
        // JmSetUserFragment in the content container.
        await(() -> screen(login) instanceof JmSetUserFragment);
        String guest = new Seference(login).getUname();
        assertTrue(guest.startsWith("guest"));
        assertEquals("账号：" + guest, ((TextView) view(login, "tv_username")).getText().toString());
        // SdkServer makes a new guest's password from 8 random digits, shown after the label
        // prefix.
        assertTrue(((TextView) view(login, "tv_password")).getText().toString().matches("密码：\\d{8}"));
        assertTrue(reportedRegistration());
        // The listener hears nothing until btn_enter; only then is success reported with the guest
        // name.
        assertTrue(outcomes.isEmpty());
        click(login, "btn_enter");
        assertTrue(login.isFinishing());
        assertEquals(guest, outcome("success").getString("uname"));

        outcomes.clear();
        // For the same device SdkServer returns the existing guest with an empty upass, and here
        // the activity finishes with no account screen.
        Activity again = selectLogin();
        click(again, "btn_quick_login");
        await(again::isFinishing);
        assertEquals(guest, outcome("success").getString("uname"));
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLogsIn() throws Exception {
        Activity login = selectLogin();
        click(login, "btn_mobile_login");
        assertTrue(screen(login) instanceof JmUserMobileLogin8Fragment);
        Button send = view(login, "btn_send");

        // This number has 11 digits but starts with 2, so it is refused on the client and no code
        // reaches smsCodes.
        type(login, "et_input_phone", "23800138000");
        click(login, "btn_send");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.smsCodes.isEmpty());

        type(login, "et_input_phone", "13800138000");
        click(login, "btn_send");
        // smsCodes is SdkServer's outbox, read here in place of a received SMS.
        await(() -> server.smsCodes.containsKey("13800138000"));
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs the button is disabled; moving the looper clock 30 s at a time
        // shows 30s, then the normal label and enabled again.
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30s", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        click(login, "btn_login");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(login, "btn_send");
        await(() -> !send.isEnabled());
        // Appending 0 gives a 7-digit code that can't equal the server's 6 digits, so user/mobile
        // fails, the countdown is reset and onError gets the server message.
        type(login, "et_input_verify_code", server.smsCodes.get("13800138000") + "0");
        click(login, "btn_login");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        assertEquals("验证码错误", outcome("error").getString("msg"));

        // SdkServer removes a code only on a match, so the code the wrong try did not use still
        // logs in; a new phone account counts as a registration.
        type(login, "et_input_verify_code", server.smsCodes.get("13800138000"));
        click(login, "btn_login");
        await(login::isFinishing);
        assertEquals("13800138000", outcome("success").getString("uname"));
        assertEquals("13800138000", new Seference(login).getUname());
        assertTrue(reportedRegistration());
    }
}
