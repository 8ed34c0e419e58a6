/*
 * Drives MainActivity and the UiControllerBase it keeps in a private field, read by reflection,
 * through its screens. These are the lobby, platform help, no connection, Ethernet and waiting for
 * P2P, reached by back presses, network changes, event-bus messages and the command bar. Network
 * state is set on Robolectric's Wi-Fi and connectivity shadows, or by calling the registered
 * network callbacks directly. Posted work, including AsyncTasks forced to run inline, is drained
 * with settle before each check of getCurrentState.
 */
package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norletor.commoncommandbar.CommonCommandBarManager;
import com.norletor.smartscreencast.MainActivity;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.host.TimeService;
import com.norletor.smartscreencast.misc.eventbus.net.WiFiFreqConflict;
import com.norletor.smartscreencast.misc.eventbus.net.WifiInformation;
import com.norletor.smartscreencast.ui.UiControllerBase.State;
import com.norletor.smartsystemui.SmartSystemUIService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3, 4, 6, 7 and 8 through the controller MainActivity builds: screens, back, network, command bar. */
@RunWith(RobolectricTestRunner.class)
public class UiControllerTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private UiControllerBase ui;

    /**
     * Idles the main looper six times with 30 ms sleeps in between and then once more, so work
     * posted back from other threads has time to arrive and run.
     */
    private static void settle() {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // uiController is private in MainActivity, so it is read by name.
        ui = ReflectionHelpers.getField(activity, "uiController");
        settle();
    }

    @Before
    public void timeService() throws Exception {
        // TimeService runs before any activity is built, and the executor override makes AsyncTask
        // bodies run at once on the calling thread.
        TimeService.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void wifi(boolean on) {
        // Switches Wi-Fi on the Wi-Fi manager's shadow; screens only react once the activity
        // checks again or a callback fires.
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    @Test
    public void helpForEachPlatformAndBack() {
        start();
        // Resource names of each lobby button's help page, in button order.
        String[] urls = {"apple_url", "android_url", "chrome_url", "win_url", "app_sender_url"};
        for (int i = 0; i < urls.length; i++) {
            ViewGroup buttons = activity.findViewById(R.id.lobby_root).findViewById(R.id.layout_devices);
            buttons.getChildAt(i).performClick();
            settle();
            assertEquals(State.HELP, ui.getCurrentState());
            WebView web = activity.findViewById(R.id.web_view);
            // Looked up by name so each loop pass compares the loaded URL with the string for
            // button i.
            int url = activity.getResources().getIdentifier(urls[i], "string", activity.getPackageName());
            assertEquals(activity.getString(url), shadowOf(web).getLastLoadedUrl());
            back();
            assertEquals(State.LOBBY, ui.getCurrentState());
            assertFalse(((CompoundButton) buttons.getChildAt(i)).isChecked());   // the lobby unchecks them all
        }
        // Apple, then Chrome on the help screen and back: Apple again shows its own page.
        ViewGroup lobbyButtons = activity.findViewById(R.id.lobby_root).findViewById(R.id.layout_devices);
        lobbyButtons.getChildAt(0).performClick();
        settle();
        ((ViewGroup) ui.platformHelpScreen.findViewById(R.id.layout_devices)).getChildAt(2).performClick();
        settle();
        back();
        lobbyButtons.getChildAt(0).performClick();
        settle();
        assertEquals(activity.getString(R.string.apple_url), shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private void network(ConnectivityManager cm, int type, boolean connected) {
        // Stores a NetworkInfo for one network type on the connectivity shadow, connected or
        // disconnected, and marked available either way.
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void lobbySwitchesBetweenWifiAndEthernetLayouts() {
        ShadowBuild.setFingerprint("norletor/board");             // the network state is read, not assumed
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi down and Ethernet up before start, so the lobby begins in its Ethernet layout with
        // no Wi-Fi name.
        network(cm, ConnectivityManager.TYPE_WIFI, false);
        network(cm, ConnectivityManager.TYPE_ETHERNET, true);
        start();                                                   // the lobby starts on Ethernet
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wifi_name).getVisibility());
        network(cm, ConnectivityManager.TYPE_WIFI, true);
        network(cm, ConnectivityManager.TYPE_ETHERNET, false);
        // The lobby only rereads the network when a WifiInformation event arrives on the bus.
        ScreenShareApp.getEventBus().send(new WifiInformation());
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_wifi_name).getVisibility());
        TextView ip = activity.findViewById(R.id.ip_address_value);
        // the address's size in pixels, scaled once
        assertEquals(activity.getResources().getDimension(R.dimen.value_text_size_compact), ip.getTextSize(), 0.1);
        // Back to Ethernet, so the Wi-Fi name hides again.
        network(cm, ConnectivityManager.TYPE_WIFI, false);
        network(cm, ConnectivityManager.TYPE_ETHERNET, true);
        ScreenShareApp.getEventBus().send(new WifiInformation());
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wifi_name).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void lobbyTitlesUseTheChineseHandwritingFontInChinese() {
        start();
        TextView title = activity.findViewById(R.id.text_view_1);
        // The typeface shadow's family name shows which font the title was given.
        assertEquals("dfgirlhk-w7", ((ShadowLegacyTypeface) Shadow.extract(title.getTypeface())).getFontDescription().getFamilyName());
    }

    @Test
    public void noConnectionScreenItsButtonsAndTheEthernetScreen() {
        // Wi-Fi off before start makes NO_CONNECTION the first screen.
        wifi(false);
        start();
        assertEquals(State.NO_CONNECTION, ui.getCurrentState());
        activity.findViewById(R.id.wifi_btn).performClick();
        settle();
        // Only the started intent's action is checked: the Wi-Fi button opens the system Wi-Fi
        // settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.ethernet_btn).performClick();
        settle();
        assertEquals(State.ETHERNET, ui.getCurrentState());
        ViewGroup panel = activity.findViewById(R.id.panel_container);
        assertEquals(1, panel.getChildCount());                    // the panel graphic, labelled
        assertTrue(shadowOf(panel).innerText().contains(activity.getString(R.string.ethernet)));
        back();                                          // no protocol: back to no-connection, then the lobby
        assertEquals(State.NO_CONNECTION, ui.getCurrentState());
        back();
        assertEquals(State.LOBBY, ui.getCurrentState());
    }

    @Test
    public void networkLostShowsNoConnectionAndRegainedShowsLobby() {
        start();
        wifi(false);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The callbacks the activity registered are called directly. onLost leads to
        // NO_CONNECTION, and after Wi-Fi is back, onAvailable leads to the lobby.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(ShadowNetwork.newInstance(1));
        settle();
        assertEquals(State.NO_CONNECTION, ui.getCurrentState());
        wifi(true);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(ShadowNetwork.newInstance(1));
        settle();
        assertEquals(State.LOBBY, ui.getCurrentState());
    }

    @Test
    public void waitingForP2pReturnsToLobbyAfter60sOrOnBack() {
        start();
        // A WiFiFreqConflict event opens the waiting-for-P2P screen.
        ScreenShareApp.getEventBus().send(new WiFiFreqConflict());
        settle();
        assertEquals(State.WAITING_P2P, ui.getCurrentState());
        // Advancing the clock 61 s passes the 60 s timeout, so the lobby returns without any
        // input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(State.LOBBY, ui.getCurrentState());

        ScreenShareApp.getEventBus().send(new WiFiFreqConflict());
        settle();
        back();
        assertEquals(State.LOBBY, ui.getCurrentState());
        // Neither the timeout nor back may log a message starting "BAD app state" under the
        // controller's tag.
        assertTrue(ShadowLog.getLogsForTag("UI:UiController").stream().noneMatch(l -> l.msg.startsWith("BAD app state")));
    }

    @Test
    public void commandBarRegisteredOnResumeUnregisteredOnPauseAndFollowsTheScreens() {
        // The service starts before the activity. After deliver, the first intent names the app's
        // package as command_bar_package.
        SmartSystemUIService service = SmartSystemUIService.start();
        start();
        service.deliver();
        assertEquals(activity.getPackageName(), service.intents.get(0).getStringExtra("command_bar_package"));
        CommonCommandBarManager bar = (CommonCommandBarManager) ui.commonCommandBar;
        assertTrue(bar.isVisible());                               // the lobby shows the bar with its back button
        assertTrue(bar.getButtonEnabled("button_id_back"));
        // Hiding the bar and disabling back by hand shows that the next screen change restores
        // both.
        bar.setBarVisibility(false);
        bar.setButtonEnabled("button_id_back", false);
        ScreenShareApp.getEventBus().send(new WiFiFreqConflict());
        settle();
        assertTrue(bar.isVisible());                               // each screen shows it again with back
        assertTrue(bar.getButtonEnabled("button_id_back"));
        // Pausing alone, without destroying the activity, must unregister from the service.
        controller.pause();
        settle();
        assertTrue(service.whats().contains(101));                 // unregistered
    }
}
