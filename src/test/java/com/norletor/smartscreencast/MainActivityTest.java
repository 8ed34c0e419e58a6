/*
 * Drives MainActivity through Robolectric, starting from a fixed Wi-Fi SSID, AsyncTasks that run
 * inline and a running TimeService. The tests check the lobby contents, the date check that
 * switches between DATE_TIME_ERROR and LOBBY, the key shortcuts, back, and the reset button. Every
 * test gets a fresh activity from start(). restore() clears the clock offset and restarts
 * TimeService, so a shifted or stopped service does not leak into the next test.
 */
package com.norletor.smartscreencast;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norletor.smartscreencast.cnfg.MockData;
import com.norletor.smartscreencast.host.TimeService;
import com.norletor.smartscreencast.ui.UiControllerBase.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 5 and 7: the start reaches the lobby, the date check, keys and back, the reset button. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so restart() can take the same activity through its lifecycle again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Alternates idling the main looper with real 30 ms sleeps six times, at least 180 ms of wall
     * time, then idles once more, so work that other threads post back to the main looper also
     * runs before assertions.
     */
    static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() throws Exception {
        // The date check runs during setup, so the service must answer before the activity is
        // built.
        TimeService.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the date check answers before setup returns
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is set with quotes, as the platform reports it; the lobby is expected to show
        // it without them.
        shadowOf(info).setSSID("\"BoardNet\"");
        shadowOf(wifi).setConnectionInfo(info);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void restore() throws Exception {
        TimeService.setClockOffset(0);
        TimeService.start();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheLobby() {
        assertEquals(State.LOBBY, activity.getCurrentState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lobby_root).getVisibility());
        assertEquals(MockData.boardName, text(R.id.tv_board_name));
        assertEquals("BoardNet", text(R.id.tv_wifi_name));
        assertFalse(text(R.id.ip_address_value).isEmpty());
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.layout_devices)).getChildCount());
        for (int box : new int[]{R.id.cast_view_bg_1, R.id.cast_view_bg_2, R.id.cast_view_bg_3, R.id.cast_view_bg_4}) {
            assertEquals(View.VISIBLE, activity.findViewById(box).getVisibility());
        }
    }

    private void restart() {
        // A full pause-to-resume cycle is expected to repeat the date check, so the state follows
        // whatever the clock was set to just before.
        controller.pause().stop().restart().resume();
        settle();
    }

    @Test
    public void dateCheckShowsErrorScreenOnWrongTimeOrNoServiceAndLobbyOnRightTime() {
        TimeService.setClockOffset(2 * 3600_000L);                  // the board's clock is two hours off
        restart();
        assertEquals(State.DATE_TIME_ERROR, activity.getCurrentState());
        TimeService.setClockOffset(0);                              // the right time brings the lobby back
        restart();
        assertEquals(State.LOBBY, activity.getCurrentState());

        TimeService.stop();                                         // no answer from the service
        restart();
        assertEquals(State.DATE_TIME_ERROR, activity.getCurrentState());
        // The settings button must launch the system date settings, and cancel returns to the
        // lobby even while the service is still stopped.
        activity.findViewById(R.id.no_connectopen_settings_btn).performClick();
        settle();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.no_connect_cancel_btn).performClick();
        settle();
        assertEquals(State.LOBBY, activity.getCurrentState());
    }

    @Test
    public void keysCollectPerformanceAndCrashNativelyAndBackLeavesTheLobby() {
        // This global setting turns on the P shortcut; the toast text must match exactly,
        // including its three spaces.
        Settings.Global.putInt(activity.getContentResolver(), "Enable performance collecting", 1);
        for (int i = 0; i < 2; i++) {                               // P twice starts collecting
            activity.onKeyUp(KeyEvent.KEYCODE_P, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_P));
        }
        settle();
        assertEquals("Started collecting   stats", ShadowToast.getTextOfLatestToast());

        // R followed by three left-Ctrl presses is expected to log "Force native crash!" only
        // after 600 ms of looper time has passed.
        activity.onKeyUp(KeyEvent.KEYCODE_R, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_R));
        for (int i = 0; i < 3; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(ShadowLog.getLogsForTag("UI:MainActivity").stream().anyMatch(l -> l.msg.equals("Force native crash!")));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetSetsTheRelaunchAlarmThenKills() {
        // Reset must schedule an alarm whose PendingIntent relaunches MainActivity, then, after
        // 200 ms of looper time, write Long.MAX_VALUE to "screencast_time_stamp_crash".
        activity.findViewById(R.id.reset_btn).performClick();
        settle();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(Long.MAX_VALUE, Settings.Global.getLong(activity.getContentResolver(), "screencast_time_stamp_crash", 0));
    }
}
