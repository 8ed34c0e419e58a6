/*
 * Runs MainActivity on a booted board host at 1920x1080 landscape, mdpi, and lets simulated
 * senders connect, mirror, touch, play media and leave. The tests check cast cards, fullscreen and
 * mute rules, session controls and touch-back. They also cover the four-caster limit, permission
 * prompts and both ways of playing a URL. Each test boots the host and starts TimeService before
 * the activity, then shuts the host down afterwards. Since senders and decoding can post from
 * other threads, settle alternates main-looper idles with short sleeps, and idleFor advances the
 * clock for timed steps.
 */
package com.norletor.smartscreencast.ui.lobby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.norletor.smartscreencast.MainActivity;
import com.norletor.smartscreencast.TouchBackReceiver;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent.ControlsState;
import com.norletor.smartscreencast.misc.eventbus.ui.CursorMoveEvents;
import com.norletor.smartscreencast.host.AvcBoardDecoder;
import com.norletor.smartscreencast.host.BoardHost;
import com.norletor.smartscreencast.host.TimeService;
import com.norletor.smartscreencast.reflector.wrapper.ShadowReflectorWrapper;
import com.norletor.smartscreencast.reflector.wrapper.SimulatedSender;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.wplayer.XPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Casters on the screen: MainActivity on a board, casting devices through the native library's stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class CasterScreensTest {

    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void boardAppInFront() throws Exception {
        BoardHost.boot();
        TimeService.start();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        settle();
    }

    @After
    public void robolectricAgain() {
        BoardHost.shutdown();
    }

    /**
     * Twenty rounds of idling with 10 ms sleeps, about 200 ms in all, so callbacks posted from
     * other threads reach the main looper and run.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Fails the test if the sender is refused, then starts a 1280x720 mirror with 3 as its last
     * argument and settles, so the card exists on return.
     */
    private SimulatedSender mirroring(String name, int protocol) throws InterruptedException {
        SimulatedSender sender = new SimulatedSender(name, protocol);
        assertTrue(name, sender.connect());
        sender.mirror(1280, 720, 3);
        settle();
        return sender;
    }

    /**
     * Walks the whole decor view tree, so cards inside any container are found, in tree order.
     */
    private List<CastView> cards() {
        List<CastView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<CastView> into) {
        if (view instanceof CastView) into.add((CastView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Matches on the sender's id; null when the sender has no card, so a later call on it throws.
     */
    private CastView card(SimulatedSender sender) {
        return cards().stream().filter(c -> c.getClientId() == sender.id).findFirst().orElse(null);
    }

    /**
     * Dispatched to main_view with the current uptime as event time, so the activity's own touch
     * path handles it.
     */
    private void touch(int action, float x, float y) {
        activity.findViewById(R.id.main_view).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void castersGetCardsTheFullscreenOneWithItsVideoAndSoundTheOthersMuted() throws Exception {
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        SimulatedSender tablet = mirroring("Tablet", SimulatedSender.CHROMECAST);
        assertEquals(2, cards().size());
        // The first caster goes fullscreen and keeps its sound; the second only gets a muted card.
        assertTrue(card(phone).isInFullScreenMode());
        assertFalse(card(tablet).isInFullScreenMode());
        assertFalse(phone.muted);
        assertTrue(tablet.muted);

        // Waits up to 5000 ms for frames, then reads what was rendered onto the fullscreen
        // client's TextureView, child 0 of its client view.
        assertTrue(phone.awaitFrames(5000));
        TextureView video = (TextureView) Reflector.getInstance().findClientByIndex(phone.id).getClientView().getChildAt(0);
        // The surface carries 3, 1280 and 720, the values the mirror call passed.
        assertArrayEquals(new int[]{3, 1280, 720}, AvcBoardDecoder.renderedOnto(video.getSurfaceTexture()));

        SimulatedSender laptop = mirroring("Laptop", SimulatedSender.AIRPLAY);
        activity.onBackPressed();                   // to the lobby, then the third caster fullscreen
        settle();
        card(laptop).performClick();
        settle();
        // Choosing the laptop's card moves fullscreen and sound to it and mutes the phone.
        assertTrue(card(laptop).isInFullScreenMode());
        assertFalse(laptop.muted);
        assertTrue(phone.muted);

        // A leaving caster loses its card: three cards become two.
        tablet.disconnect();
        settle();
        assertEquals(2, cards().size());
    }

    @Test
    public void aTapShowsTheSessionControlsAndClosingDisconnectsTheCaster() throws Exception {
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        // Client 99 matches no connected sender.
        ScreenShareApp.getEventBus().send(new MirroringSessionControlChangeEvent(99, ControlsState.SHOW));
        settle();
        activity.findViewById(R.id.close_button).performClick();   // no caster is current: nothing to close
        settle();
        assertEquals(1, Reflector.getInstance().clientCount());
        // With controls shown for the phone, the tap on the video makes the controls panel
        // visible.
        ScreenShareApp.getEventBus().send(new MirroringSessionControlChangeEvent(phone.id, ControlsState.SHOW));
        settle();
        activity.findViewById(R.id.main_view).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls_panel).getVisibility());
        activity.findViewById(R.id.close_button).performClick();
        settle();
        // Confirming the prompt leads to the disconnect; the clock is advanced a second before the
        // count is checked.
        activity.findViewById(R.id.prompt_button_yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(0, Reflector.getInstance().clientCount());
        assertTrue(cards().isEmpty());
        ScreenShareApp.getEventBus().send(new CursorMoveEvents(phone.id, 5, 5));   // late from the library
        settle();
        mirroring("Tablet", SimulatedSender.CHROMECAST);    // the screens still follow the casters
        assertEquals(1, cards().size());
    }

    @Test
    public void touchesOnTheVideoReachTheSspAndMiracastCasters() throws Exception {
        SimulatedSender tablet = mirroring("Tablet", SimulatedSender.SSP);   // SSP touchback starts with the caster
        touch(MotionEvent.ACTION_DOWN, 960, 540);
        touch(MotionEvent.ACTION_UP, 960, 540);
        // Down and up both reach the tablet. The centre (960, 540) lands at (640, 360) in the
        // 1280x720 video, since fullscreen scales it by 1.5.
        assertEquals(2, tablet.sspTouches.size());
        assertEquals(640f, tablet.sspTouches.get(0)[1], 1f);
        assertEquals(360f, tablet.sspTouches.get(0)[2], 1f);

        tablet.disconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));     // Miracast listens 7 s after the start
        SimulatedSender laptop = mirroring("Laptop", SimulatedSender.MIRACAST);
        // UIBC is enabled by the sender. The clock then advances 3 s before touching, after which
        // the laptop holds two HID descriptors.
        laptop.enableUibc(true);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, laptop.hidDescriptors.size());
        touch(MotionEvent.ACTION_DOWN, 960, 540);
        touch(MotionEvent.ACTION_UP, 960, 540);
        // A tap becomes one click at the video pixel under it, here (640, 360).
        assertEquals(1, laptop.clicks.size());
        assertEquals(640, laptop.clicks.get(0)[0], 1);
        assertEquals(360, laptop.clicks.get(0)[1], 1);

        // the touchback test receiver's packets go through sendUIBCHIDPacket to the first caster
        ComponentName receiver = new ComponentName(activity, TouchBackReceiver.class);
        // TOOL 0 carries a key code and TOOL 1 a relative move. The move of -10, 5 takes the
        // cursor from (640, 360) to (630, 365).
        activity.sendBroadcast(new Intent().setComponent(receiver).putExtra("TOOL", 0).putExtra("KEY", 0x05));
        activity.sendBroadcast(new Intent().setComponent(receiver).putExtra("TOOL", 1).putExtra("X", -10).putExtra("Y", 5));
        settle();
        assertEquals(List.of(0x05), laptop.keys);
        assertEquals(630, laptop.cursorX, 1);
        assertEquals(365, laptop.cursorY, 1);
        assertEquals(1, laptop.hidInput.get(laptop.hidInput.size() - 1)[0]);
    }

    @Test
    public void pressingPTwiceStartsAndStopsThePerformanceCaptureIntoPerformanceCsv() throws Exception {
        // Performance logging is switched on in global settings before P is pressed.
        Settings.Global.putInt(activity.getContentResolver(), ScreencastSettingsProvider.ACTION_ID_PERFORMANCE_LOGGING_ENABLED, 1);
        // The first double press comes before any caster; the second, after frames have arrived,
        // ends the capture with performance.csv in the data directory.
        pressPTwice();
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        assertTrue(phone.awaitFrames(5000));
        pressPTwice();
        List<String> csv = Files.readAllLines(new File(activity.getApplicationInfo().dataDir, "performance.csv").toPath());
        assertEquals(1 + 3, csv.size());
    }

    private void pressPTwice() throws InterruptedException {
        // onKeyUp is called directly with an up event twice in a row, then one settle follows.
        for (int i = 0; i < 2; i++) activity.onKeyUp(KeyEvent.KEYCODE_P, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_P));
        settle();
    }

    @Test
    public void aBonjourFailureRestartsTheReflector() throws Exception {
        // A Bonjour failure from the library leads to exactly one restart, with restart-on-failure
        // left at its stored default.
        ShadowReflectorWrapper.current().failBonjour();
        settle();
        assertEquals(1, ShadowReflectorWrapper.current().restarts);
    }

    @Test
    public void aFifthCasterIsRefusedWithTheNoticeAndAllWhileTheAppIsPaused() throws Exception {
        // Four casters fill the board. The fifth is refused, the only_4_devices notice shows, and
        // the card count stays at 4.
        for (int i = 1; i <= 4; i++) mirroring("Phone " + i, SimulatedSender.AIRPLAY);
        assertFalse(new SimulatedSender("Phone 5", SimulatedSender.AIRPLAY).connect());
        settle();
        assertEquals(4, cards().size());
        assertEquals(activity.getString(R.string.only_4_devices),
                ((TextView) activity.findViewById(R.id.notification_message)).getText().toString());
        // With every client gone, a paused activity still refuses senders, and resuming lets them
        // in again.
        Reflector.getInstance().getClients().forEach(c -> Reflector.getInstance().disconnectClient(c.getClientIndex()));
        app.pause();
        assertFalse(new SimulatedSender("Phone 6", SimulatedSender.AIRPLAY).connect());
        app.resume();
        assertTrue(new SimulatedSender("Phone 7", SimulatedSender.AIRPLAY).connect());
    }

    @Test
    public void theCursorOverlayAndTheUnsupportedFeatureWarningFollowTheCaster() throws Exception {
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        // Child 1 of the client view is the cursor image, next to the video at child 0.
        ImageView cursor = (ImageView) Reflector.getInstance().findClientByIndex(phone.id).getClientView().getChildAt(1);
        // Showing a cursor makes the overlay visible; hiding it sets INVISIBLE, not GONE.
        phone.cursor(16, 16, 640, 360);
        assertEquals(View.VISIBLE, cursor.getVisibility());
        phone.hideCursor();
        assertEquals(View.INVISIBLE, cursor.getVisibility());

        View warning = card(phone).findViewById(R.id.cast_view_unsupported_feature);
        assertEquals(View.GONE, warning.getVisibility());
        phone.disable();            // the sender stops mirroring, then mirrors what the board can't show
        phone.mirror(1280, 720, 0);
        settle();
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    @Test
    public void aStreamedUrlPlaysInTheWebPlayerWhichReportsBackToTheSender() throws Exception {
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        // Starts at position 0. The web player is on by default, and its asset page loads after
        // the 3 s clock advance.
        phone.play("http://media.example/movie.m3u8", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        XPlayer player = card(phone).findViewById(R.id.webView);
        WebView page = (WebView) player.getChildAt(0);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("file:///android_asset/xplayer.html", shadowOf(page).getLastLoadedUrl());
        // The page's _XPlayer interface is called directly, as the page script would call it.
        XPlayer.JavascriptInterface js = (XPlayer.JavascriptInterface) shadowOf(page).getJavascriptInterface("_XPlayer");
        assertEquals("http://media.example/movie.m3u8", js.getUrl());
        js.notifyMediaLoaded();
        js.notifyDurationChanged(120);
        js.notifyPositionChanged(30);
        // poll gives duration, position and rate: 120, 30 and 1 after the loaded, duration and
        // position notices.
        assertArrayEquals(new double[]{120, 30, 1}, phone.poll(), 0);

        // A rate of 0 from the sender pauses playback, and poll then reports rate 0.
        phone.setRate(0);
        settle();
        assertEquals(0, phone.poll()[2], 0);
        phone.seek(60);
        settle();
        // A seek to 60 reaches the page as evaluated JavaScript.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("60"));
        js.notifyVideoEnded();
        settle();
        assertTrue(phone.playbackEnded);
        phone.stopPlayback();
        settle();
        // Stopping playback hides the player with INVISIBLE.
        assertEquals(View.INVISIBLE, player.getVisibility());

        phone.play("http://media.example/movie.m3u8", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        phone.setRate(0);
        settle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("video.pause()"));
        app.pause().stop();                         // the lobby is reset: the web player is emptied
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("removeAttribute('src')"));
    }

    @Test
    public void withoutTheWebPlayerTheUrlPlaysOnTheCastersSurfaceUntilItsEnd() throws Exception {
        // With the web player off the URL plays through MediaPlayer, whose shadow treats it as a
        // 10 000 ms clip with no preparation delay.
        Settings.Global.putInt(activity.getContentResolver(), ScreencastSettingsProvider.ACTION_USE_WEB_PLAYER, 0);
        String url = "http://media.example/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        phone.play(url, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals(1, phone.poll()[2], 0);
        phone.seek(4);
        settle();
        assertEquals(4, phone.poll()[1], 0.5);
        phone.setRate(0);
        settle();
        assertEquals(0, phone.poll()[2], 0);
        // Resuming near 4 s, seven more seconds pass the 10 s end, so the sender hears playback
        // ended and the position stays at 10.
        phone.setRate(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        settle();
        assertTrue(phone.playbackEnded);
        assertEquals(10, phone.poll()[1], 0.5);     // the position stays at the end
        phone.seek(2);
        phone.disconnect();                         // before the seek reaches the player
        settle();
        assertEquals(0, Reflector.getInstance().clientCount());
    }

    @Test
    public void whenPermissionIsRequiredCastersWaitForAllowAndCanBeDenied() throws Exception {
        // With the prompt setting on, each new caster waits for permission on its card.
        Settings.Global.putInt(activity.getContentResolver(), ScreencastSettingsProvider.PROMPT_BEFORE_SCREEN_SHARE, 1);
        SimulatedSender phone = mirroring("Phone", SimulatedSender.AIRPLAY);
        View notice = card(phone).findViewById(R.id.cast_view_permission);
        // The card is labelled with the sender's name.
        assertEquals("Phone", ((TextView) card(phone).findViewById(R.id.cast_view_name)).getText().toString());
        card(phone).performClick();                 // no permission yet: stays a card
        settle();
        assertFalse(card(phone).isInFullScreenMode());
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Allow hides the notice; only after that does a tap make the card fullscreen.
        card(phone).findViewById(R.id.cast_view_permission_allow).performClick();
        settle();
        assertEquals(View.GONE, notice.getVisibility());

        card(phone).performClick();                 // a tap on the card shows it fullscreen
        settle();
        assertTrue(card(phone).isInFullScreenMode());
        SimulatedSender tablet = mirroring("Tablet", SimulatedSender.CHROMECAST);
        // Denying the tablet disconnects it, leaving only the phone.
        activity.findViewById(R.id.left_btn).performClick();    // deny
        settle();
        assertEquals(1, Reflector.getInstance().clientCount());
        assertEquals(phone.id, Reflector.getInstance().getClients().get(0).getClientIndex());
    }

    @Test
    public void theTouchSwitchOnACardStopsAndStartsSspTouchback() throws Exception {
        // The prompt setting is on here too, yet the SSP card shows its touch switch checked and
        // touch-back already running.
        Settings.Global.putInt(activity.getContentResolver(), ScreencastSettingsProvider.PROMPT_BEFORE_SCREEN_SHARE, 1);
        SimulatedSender tablet = mirroring("Tablet", SimulatedSender.SSP);
        Switch touch = card(tablet).findViewById(R.id.touch_switch);
        assertEquals(View.VISIBLE, touch.getVisibility());
        assertTrue(touch.isChecked());
        assertTrue(tablet.sspTouchback);
        // Each click on the switch toggles the sender's SSP touch-back.
        touch.performClick();
        settle();
        assertFalse(tablet.sspTouchback);
        touch.performClick();
        settle();
        assertTrue(tablet.sspTouchback);
    }
}
