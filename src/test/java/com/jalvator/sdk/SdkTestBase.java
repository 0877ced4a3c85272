/*
 * Gives each test its own SdkServer on a port the OS picks and a freshly reset AppConfig, and
 * appends every result of the game's listener to outcomes. The helpers find views by resource
 * name; a click also idles the main looper so posted work runs. await keeps idling while it polls
 * a condition, and that is how replies from the SDK's HTTP threads become visible. Tests read the
 * last result through outcome, and the server's smsCodes and events directly.
 */
package com.jalvator.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalvator.sdk.common.JiMiSDK;
import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.http.ApiRequestListener;
import com.jalvator.sdk.http.OneKeyLoginListener;
import com.jalvator.sdk.model.Registermsg;
import com.jalvator.sdk.sdk.JmhyApi;
import com.jalvator.server.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK server stand-in on a free port, points AppConfig at it and records what the
 * game's OneKeyLoginListener receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    /** "success " or "error " followed by the listener's JSON. */
    protected final List<String> outcomes = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; getPort gives the one bound, which the base URL
        // must use.
        server = new SdkServer(0);
        AppConfig.serverUrl = "http://localhost:" + server.getPort() + "/";
        AppConfig.appKey = "test-app";
        AppConfig.appName = "测试游戏";
        // Static AppConfig fields can keep values between tests, so each one a test changes is
        // reset here.
        AppConfig.authSdkKey = "";
        AppConfig.oneKeyLogin = 0;
        AppConfig.isSwitch = false;
        AppConfig.isRegister = false;
        AppConfig.is_reg_login_on = "1";
        AppConfig.is_auto_login_on = "1";
        AppConfig.userMap.clear();
        JiMiSDK.setOneKeyLoginListener(new OneKeyLoginListener() {
            @Override
            public void onSuccess(String result) {
                outcomes.add("success " + result);
            }

            @Override
            public void onError(String error) {
                outcomes.add("error " + error);
            }
        });
    }

    @After
    public void stopServer() {
        // Frees the port and server thread before the next test.
        server.stop();
    }

    /** Registers an account on the server through JmhyApi and gives its auto-login token. */
    protected static String register(String uname, String pwd) throws InterruptedException {
        // The array cell carries the result out of the callback; onError stores an empty string,
        // so await also ends on failure and callers see it as an empty token.
        final String[] token = new String[1];
        JmhyApi.get().startRegister(null, "test-app", uname, pwd, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                token[0] = ((Registermsg) obj).getAuto_login_token();
            }

            @Override
            public void onError(int statusCode) {
                token[0] = "";
            }
        });
        // Waits until either callback has run, or fails after await's 10 s.
        await(() -> token[0] != null);
        return token[0];
    }

    /** The JSON the listener got last, checked to be of the given kind ("success" or "error"). */
    protected JSONObject outcome(String kind) throws Exception {
        // Throws an index error if the listener was never called.
        String last = outcomes.get(outcomes.size() - 1);
        assertTrue(last, last.startsWith(kind + " "));
        // For "success" this skips 7 + 1 = 8 characters, the kind and its space, and parses the
        // JSON that follows.
        return new JSONObject(last.substring(kind.length() + 1));
    }

    protected static void type(Activity activity, String name, String text) {
        ((EditText) view(activity, name)).setText(text);
    }

    /** Runs the main looper until the condition holds, while replies arrive on worker threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 10 s deadline; each round idles the main looper, checks, then sleeps 10 ms so worker
        // threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that already holds passes even
            // after 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Builds the activity that the intent starts, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws ClassNotFoundException {
        // Only the component's class picks the activity; the intent itself is passed so the
        // activity gets its extras.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(AppConfig.resourceId(activity, name, "id"));
    }

    protected static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Runs what the click posted, such as fragment transactions, before the caller checks.
        idle();
    }

    protected static Fragment screen(Activity activity) {
        // Idles first so a pending fragment transaction is committed before the content container
        // is read.
        idle();
        return activity.getFragmentManager().findFragmentById(AppConfig.resourceId(activity, "content", "id"));
    }
}
