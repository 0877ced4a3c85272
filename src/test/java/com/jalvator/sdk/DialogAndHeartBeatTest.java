/*
 * Checks two SDK parts that need no server. A LimitDialog shown on a Robolectric activity must
 * become the latest dialog, put the given content in its title view and label its buttons with
 * fixed texts. The UserHeartBeat singleton must log one beat per 10 s period, keep ticking after a
 * stop and restart, and build a new worker on the next start after releaseTrace. Beats are counted
 * from Robolectric's captured log under the JmSDK tag, so the heartbeat test sleeps over half a
 * minute of real time.
 */
package com.jalvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.jalvator.sdk.config.AppConfig;
import com.jalvator.sdk.push.UserHeartBeat;
import com.jalvator.sdk.view.LimitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DialogAndHeartBeatTest {

    @Test
    public void limitDialogShowsItsContentAndButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LimitDialog dialog = new LimitDialog(activity, false);
        dialog.setContent("今日游戏时间已用完");
        dialog.show();
        // assertSame against getLatestDialog proves show went through the normal Dialog path, not
        // just built the view.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("今日游戏时间已用完", ((TextView) dialog.findViewById(
                AppConfig.resourceId(activity, "qs_core_tv_title", "id"))).getText().toString());
        assertEquals("取消", dialog.getLeftButton().getText().toString());
        assertEquals("确定", dialog.getRightButtoin().getText().toString());
    }

    private static long beats() {
        // The log only grows, so this count covers every beat so far, and callers take
        // differences.
        return ShadowLog.getLogsForTag("JmSDK").stream().filter(l -> l.msg.equals("------ 用户心跳 ------")).count();
    }

    /** Waits a little over one 10 s period and gives the beats logged meanwhile. */
    private static long beatsInAPeriod() throws InterruptedException {
        long before = beats();
        // 11 s leaves one second of slack, so exactly one 10 s tick falls in the window; a much
        // longer sleep could catch two.
        Thread.sleep(11000);
        return beats() - before;
    }

    @Test
    public void heartBeatLogsEveryTenSecondsUntilStopped() throws Exception {
        UserHeartBeat heartBeat = UserHeartBeat.getInstance();
        // The private worker field is read by reflection to see releaseTrace drop it and
        // startTrace replace it.
        Field worker = UserHeartBeat.class.getDeclaredField("worker");
        worker.setAccessible(true);
        heartBeat.startTrace();
        assertEquals(1, beatsInAPeriod());
        // After stop and start the next window still counts one beat: not zero from a dead timer,
        // nor two from a doubled one.
        heartBeat.stopTrace();
        heartBeat.startTrace();
        assertEquals(1, beatsInAPeriod());

        Object first = worker.get(heartBeat);
        heartBeat.releaseTrace();
        assertNull(worker.get(heartBeat));
        heartBeat.startTrace();
        assertNotNull(worker.get(heartBeat));
        // The worker made after releaseTrace must be a new object, not the released one kept.
        assertNotSame(first, worker.get(heartBeat));
        assertEquals(1, beatsInAPeriod());
        heartBeat.releaseTrace();
    }
}
