/*
 * Checks SmartBoardConfiguration and MiracastWifiAutoDisconnect against board-side content
 * providers. The first test reads the board name and the wallpaper, which stays on its default
 * until the wallpapers provider has a row. It then shows that a board-name change makes the
 * reflector record "kill", and that the lobby shows the decoded wallpaper. The second puts the
 * model on iQH811 with Miracast exclusive mode and follows Wi-Fi being dropped and restored around
 * a P2P session. A RecordingReflector is installed per test, and tearDown undoes it and the static
 * model.
 */
package com.norletor.smartscreencast.cnfg.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SMARTBuild;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.norletor.boardos.AdvancedSettingsProviderStandIn;
import com.norletor.boardos.RowStoreProviderStandIn;
import com.norletor.commonframework.ModelType;
import com.norletor.smartscreencast.MainActivity;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.net.WiFiFreqConflict;
import com.norletor.smartscreencast.reflectorhost.RecordingReflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BoardConfigurationTest {
    private final ScreenShareApp app = (ScreenShareApp) RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test gets its own recording reflector.
     */
    private final RecordingReflector reflector = RecordingReflector.install();

    @After
    public void tearDown() {
        reflector.uninstall();
        // MODEL is static; without this reset, iQH811 from the Miracast test would carry into
        // later tests.
        ReflectionHelpers.setStaticField(SMARTBuild.class, "MODEL", ModelType.Unknown);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                 // images decoded as the start's host does
    public void boardNameAndWallpaperFromTheBoardAndANameChangeEndsTheApp() throws Exception {
        Uri boardName = Uri.parse("content://smart.settings.advanced.AdvancedSettingsProvider/Board name");
        ContentValues name = new ContentValues();
        name.put("Board name", "Room 12");
        Robolectric.buildContentProvider(AdvancedSettingsProviderStandIn.class).create(boardName.getAuthority()).get()
                .update(boardName, name, null, null);
        ShadowBuild.setFingerprint("norletor/board");
        SmartBoardConfiguration board = ScreenShareApp.getBoardCnfg();

        assertEquals("Room 12", board.getBoardName());
        // With no row in the wallpapers provider yet, the default URI is expected.
        assertEquals(board.getDefaultWallpaperUri(), board.getWallpaperUri());
        Uri blurred = Uri.parse("content://com.norletor.wallpapers/blurred");
        ContentValues wallpaper = new ContentValues();
        wallpaper.put("uri", "file:///data/wallpapers/blurred.png");
        Robolectric.buildContentProvider(RowStoreProviderStandIn.class).create(blurred.getAuthority()).get()
                .update(blurred, wallpaper, null, null);
        // The same configuration object returns the new URI, so the wallpaper is looked up again
        // on each call.
        assertEquals(Uri.parse("file:///data/wallpapers/blurred.png"), board.getWallpaperUri());

        // A change on the board-name URI is expected to end the app, seen here as a single "kill"
        // call on the reflector.
        app.getContentResolver().notifyChange(boardName, null);
        assertEquals(Arrays.asList("kill"), reflector.calls);

        // The lobby shows the board's own image; a file that is no image leaves the app running.
        File notImage = new File(app.getFilesDir(), "notes.png");
        Files.write(notImage.toPath(), "no image".getBytes());
        File image = new File(app.getFilesDir(), "blurred.png");
        // A 64×36 PNG is written; only its width of 64 is checked on the drawable the lobby
        // finally shows.
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", image);
        Drawable shown = null;
        // The unreadable file goes first: its activity must still reach RESUMED, and only the last
        // activity's drawable is kept.
        for (File file : new File[]{notImage, image}) {
            wallpaper.put("uri", Uri.fromFile(file).toString());
            app.getContentResolver().update(blurred, wallpaper, null, null);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
            shown = ((ImageView) activity.findViewById(R.id.bgImageView)).getDrawable();
        }
        assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
    }

    @Test
    public void incomingMiracastDropsWifiForTheSessionOnCasper() {
        ReflectionHelpers.setStaticField(SMARTBuild.class, "MODEL", ModelType.iQH811);
        // Exclusive mode and a connected Wi-Fi network are both set up before the
        // auto-disconnector is enabled and resumed.
        Settings.Global.putInt(app.getContentResolver(), ScreencastSettingsProvider.ACTION_ID_MIRACAST_ENEXCLUSIVE_MODE, 1);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"home\"";
        int homeId = app.getSystemService(WifiManager.class).addNetwork(home);
        List<Object> events = new ArrayList<>();
        ScreenShareApp.getEventBus().toObserverable().subscribe(events::add);
        MiracastWifiAutoDisconnect autoDisconnect = ScreenShareApp.getBoardCnfg().getAutoDisconnector();
        autoDisconnect.enable(true);
        // enable comes before onResume, the order the test relies on before the incoming P2P
        // broadcast.
        autoDisconnect.onResume(app);

        // The incoming P2P broadcast must post WiFiFreqConflict and call the reflector with
        // "miracast false" at once; only after 2 s is home disabled and "miracast true" recorded.
        app.sendBroadcast(new Intent("android.net.wifi.p2p.SMART_INCOMING_P2P"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.get(0) instanceof WiFiFreqConflict);
        assertEquals(Arrays.asList("miracast false"), reflector.calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(app.getSystemService(WifiManager.class)).isNetworkEnabled(homeId));
        assertEquals(Arrays.asList("miracast false", "miracast true"), reflector.calls);
        assertTrue(app.isTrackAutoDisconnect());

        // When the client disconnects, home is expected to be enabled again within 300 ms of
        // looper time.
        autoDisconnect.onClientDisconnected();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(app.getSystemService(WifiManager.class)).isNetworkEnabled(homeId));
        autoDisconnect.onPause(app);
    }
}
