/*
 * Sends three system broadcasts through the app and checks that ConnectivityChangesReceiver turns
 * each one into exactly one event on the app's event bus, in send order. A connected Wi-Fi network
 * must also reach the reflector as a single "networkChanged" call and switch on the app's
 * auto-disconnect tracking.
 */
package com.norletor.smartscreencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.norletor.smartscreencast.misc.eventbus.net.RssiInfoChanged;
import com.norletor.smartscreencast.misc.eventbus.net.WiFiFreqConflict;
import com.norletor.smartscreencast.misc.eventbus.net.WifiInformation;
import com.norletor.smartscreencast.reflectorhost.RecordingReflector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangesReceiverTest {

    @Test
    public void broadcastsReachTheBusAndANewNetworkTheReflector() {
        ScreenShareApp app = (ScreenShareApp) RuntimeEnvironment.getApplication();
        // The static last address would otherwise carry over between tests in one process; the
        // single "networkChanged" call expected below relies on it starting as null.
        ReflectionHelpers.setStaticField(ConnectivityChangesReceiver.class, "lastIpAddress", null);
        // The recording reflector keeps every call in calls; it is uninstalled before the
        // assertions so later tests get the normal one.
        RecordingReflector reflector = RecordingReflector.install();
        List<Object> events = new ArrayList<>();
        ScreenShareApp.getEventBus().toObserverable().subscribe(events::add);

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // An RSSI of -60 must come out as the level that calculateSignalLevel gives on a
        // five-level scale.
        app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra("newRssi", -60));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
        app.sendBroadcast(new Intent(ConnectivityChangesReceiver.WIFI_P2P_FREQ_CONFLICT_ACTION));
        // Broadcasts are delivered on the paused main looper, so nothing is received until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        reflector.uninstall();

        assertEquals(3, events.size());
        assertEquals(WifiManager.calculateSignalLevel(-60, 5), ((RssiInfoChanged) events.get(0)).getLevel());
        assertTrue(((WifiInformation) events.get(1)).isConnected());
        assertTrue(events.get(2) instanceof WiFiFreqConflict);
        assertEquals(Arrays.asList("networkChanged"), reflector.calls);
        assertTrue(app.isTrackAutoDisconnect());
    }
}
