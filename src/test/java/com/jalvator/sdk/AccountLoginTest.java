/*
 * Drives the account login screens in Robolectric against the test server from SdkTestBase. The
 * tests cover a registered user logging in, refused input, registration behind the agreement, and
 * auto-login with a saved or an unknown token. Each test checks what the game receives through the
 * recorded outcomes. Tests also check the saved account, the run's map and file, the shown toasts
 * and the screens started.
 */
package com.jalvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.fragment.JmUserLoginOrRegAccountFragment8;
import com.jalvator.sdk.fragment.JmUserRegisterFragment8;
import com.jalvator.sdk.sdk.Logindata;
import com.jalvator.sdk.utils.Seference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AccountLoginTest extends SdkTestBase {

    private Activity accountLogin() {
        // With isRegister false, JmLoginActivity opens account login (index 2).
        Activity login = Robolectric.buildActivity(JmLoginActivity.class).setup().get();
        assertTrue(screen(login) instanceof JmUserLoginOrRegAccountFragment8);
        return login;
    }

    @Test
    public void registeredUserLogsIn() throws Exception {
        register("player1", "secret1");
        Activity login = accountLogin();
        type(login, "et_input_account", "player1");
        type(login, "et_input_pwd", "secret1");
        click(login, "btn_login");
        // Success finishes the login activity, posted to the main thread after the outcome was
        // reported on the worker thread.
        await(login::isFinishing);

        JSONObject result = outcome("success");
        assertEquals("player1", result.getString("uname"));
        assertFalse(result.getString("openid").isEmpty());
        assertFalse(result.getString("game_token").isEmpty());
        assertEquals("player1", new Seference(login).getUname());
        assertTrue(AppConfig.userMap.containsKey("player1"));
        String file = new String(Files.readAllBytes(new File(login.getExternalFilesDir(null), "jm_users.txt").toPath()));
        // The file line holds the name, then "~~test" in the password column, then the token.
        assertTrue(file, file.startsWith("player1,~~test,"));
        // USERURL holds the user-center URL decoded from the reply.
        assertEquals(AppConfig.serverUrl + "center?openid=" + result.getString("openid"), AppConfig.USERURL);
        // The after-login notice is the first page started.
        assertEquals(AppConfig.serverUrl + "notice", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void wrongPasswordOrEmptyNameIsRefused() throws Exception {
        register("player2", "secret2");
        Activity login = accountLogin();
        type(login, "et_input_pwd", "secret2");
        click(login, "btn_login");
        // An empty account is refused before any request is sent, so the game gets no outcome.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(outcomes.isEmpty());

        type(login, "et_input_account", "player2");
        type(login, "et_input_pwd", "wrong");
        click(login, "btn_login");
        await(() -> !outcomes.isEmpty());
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", outcome("error").getString("msg"));
        // The refusal is also reported to the server, with its action, code and message.
        await(() -> server.events.contains("sdk_user_login_error 1 账号或密码错误"));
        // A refused login leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationNeedsTheAgreementThenLogsTheNewUserIn() throws Exception {
        // 2 shows the register link on account login.
        AppConfig.oneKeyLogin = 2;
        Activity login = accountLogin();
        click(login, "tv_register_account");
        assertTrue(screen(login) instanceof JmUserRegisterFragment8);
        type(login, "et_input_account", "newbie");
        type(login, "et_input_pwd", "pass123");
        click(login, "btn_register");
        // Registering without the agreement ticked is refused with a toast.
        assertEquals("请先同意《用户服务协议及隐私政策》", ShadowToast.getTextOfLatestToast());

        click(login, "iv_check");
        click(login, "btn_register");
        // The outcome is awaited separately because it comes from the token login that goes on
        // after the screen finishes.
        await(login::isFinishing);
        await(() -> !outcomes.isEmpty());
        assertEquals("newbie", outcome("success").getString("uname"));
        assertEquals("newbie", new Seference(login).getUname());

        Activity again = accountLogin();
        click(again, "tv_register_account");
        type(again, "et_input_account", "newbie");
        type(again, "et_input_pwd", "other");
        click(again, "iv_check");
        click(again, "btn_register");
        // A name that is already taken is refused with the server's message, and the screen stays
        // open.
        await(() -> "该账号已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** Opens what Logindata.selectLogin starts for a saved account with auto-login on. */
    private Activity autoLogin(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new Seference(app).saveAccount("auto1", "~~test", token);
        AppConfig.isSwitch = true;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Logindata.selectLogin(game);
        Activity auto = start(shadowOf(game).getNextStartedActivity());
        // Both success and failure finish the auto-login screen, so this returns once either one
        // ends.
        await(auto::isFinishing);
        return auto;
    }

    @Test
    public void autoLoginUsesTheSavedToken() throws Exception {
        String token = register("auto1", "pw");
        autoLogin(token);
        assertEquals("auto1", outcome("success").getString("uname"));
        // The reply's login_token replaces the token that was saved before.
        assertFalse(token.equals(new Seference(RuntimeEnvironment.getApplication()).getToken()));
    }

    @Test
    public void autoLoginWithAnUnknownTokenOpensTheLoginScreen() throws Exception {
        Activity auto = autoLogin("stale-token");
        // The server's refusal message is shown as the toast.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(auto).getNextStartedActivity();
        // On failure, the auto-login screen opens account login before finishing.
        assertEquals(JmLoginActivity.class.getName(), next.getComponent().getClassName());
        // The failure reaches the game's onError.
        outcome("error");
    }
}
