package com.norletor.smartscreencast.ui.lobby;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norletor.smartscreencast.MainActivity;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.host.BoardHost;
import com.norletor.smartscreencast.host.TimeService;
import com.norletor.smartscreencast.reflector.wrapper.SimulatedSender;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.wplayer.XPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A caster's card: permission notice and allow, a tap to go fullscreen, the web player joined to the caster. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CastViewTest {
    private static void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
    }

    @After
    public void robolectricAgain() {
        BoardHost.shutdown();
    }

    @Test
    public void permissionAllowTapToFullscreenAndWebPlayer() throws Exception {
        TimeService.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BoardHost.boot();
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                ScreencastSettingsProvider.PROMPT_BEFORE_SCREEN_SHARE, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        SimulatedSender phone = new SimulatedSender("Phone", SimulatedSender.AIRPLAY);
        assertTrue(phone.connect());
        phone.mirror(1280, 720, 1);
        settle();

        CastView card = ((DevicesLobby) activity.findViewById(R.id.lobby_root)).getCastViewForClient(phone.id);
        assertEquals("Phone", ((TextView) card.findViewById(R.id.cast_view_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.cast_view_permission).getVisibility());
        card.performClick();                                    // no permission yet: stays a card
        settle();
        assertFalse(card.isInFullScreenMode());
        card.findViewById(R.id.cast_view_permission_allow).performClick();
        settle();
        assertEquals(View.GONE, card.findViewById(R.id.cast_view_permission).getVisibility());
        card.performClick();
        settle();
        assertTrue(card.isInFullScreenMode());

        phone.play("http://media.example/video.m3u8", 3.0);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // the lobby plays 2 s later
        settle();
        XPlayer player = card.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, player.getVisibility());
        WebView web = (WebView) ((ViewGroup) player).getChildAt(0);
        XPlayer.JavascriptInterface page = (XPlayer.JavascriptInterface) shadowOf(web).getJavascriptInterface("_XPlayer");
        assertEquals("http://media.example/video.m3u8", page.getUrl());
        page.notifyDurationChanged(60);
        page.notifyPositionChanged(12);
        assertArrayEquals(new double[]{60, 12}, java.util.Arrays.copyOf(phone.poll(), 2), 0);
        page.notifyVideoEnd();
        settle();
        assertTrue(phone.playbackEnded);
    }
}
