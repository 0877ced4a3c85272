package com.jalvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalvator.sdk.activity.JmLoginActivity;
import com.jalvator.sdk.fragment.JmUserSelectLoginFragment8;
import com.jalvator.sdk.sdk.Logindata;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginEntryTest extends SdkTestBase {

    /** Opens the screen Logindata.selectLogin starts from a game activity. */
    private Activity selectLogin() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Logindata.selectLogin(game);
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    @Test
    public void firstUserGetsSelectLoginWithTheGameTitle() throws Exception {
        Activity login = selectLogin();
        assertTrue(login instanceof JmLoginActivity);
        assertTrue(screen(login) instanceof JmUserSelectLoginFragment8);
        assertEquals("测试游戏", ((TextView) view(login, "tv_title")).getText().toString());
    }
}
