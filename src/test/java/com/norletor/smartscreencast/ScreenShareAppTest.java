/*
 * Checks ScreenShareApp against Robolectric's Wi-Fi shadow, plus a reflector session and the boot
 * broadcast. The temporary Miracast disconnect leaves the "DIRECT-" network enabled and disables
 * the rest. Restore re-enables them and reconnects to the one that had status CURRENT, and
 * repairWiFiOnStart enables all of them without a connect attempt. The session test runs a
 * simulated AirPlay sender and reads the tracked disconnect event.
 */
package com.norletor.smartscreencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Pair;

import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.smartscreencast.host.BoardHost;
import com.norletor.smartscreencast.reflector.wrapper.SimulatedSender;
import com.norletor.smartscreencast.reflectorhost.Reflector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareAppTest {
    private final ScreenShareApp app = (ScreenShareApp) RuntimeEnvironment.getApplication();

    /**
     * Returns the id the shadow manager gives the new network; the status set here is what tells
     * the app which network was current.
     */
    private int addNetwork(String ssid, int status) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = ssid;
        c.status = status;
        return app.getSystemService(WifiManager.class).addNetwork(c);
    }

    @Test
    public void wifiIsDroppedForMiracastThenRestoredAndRepaired() {
        ShadowWifiManager wifi = shadowOf(app.getSystemService(WifiManager.class));
        int p2p = addNetwork("\"DIRECT-ab\"", WifiConfiguration.Status.ENABLED);
        int guest = addNetwork("\"guest\"", WifiConfiguration.Status.ENABLED);
        int home = addNetwork("\"home\"", WifiConfiguration.Status.CURRENT);
        // The "DIRECT-" network starts enabled and is expected to be left alone by the temporary
        // disconnect.
        app.getSystemService(WifiManager.class).enableNetwork(p2p, false);

        app.disconnectFromWiFiTemporary();
        assertTrue(wifi.isNetworkEnabled(p2p));
        assertFalse(wifi.isNetworkEnabled(guest));
        assertFalse(wifi.isNetworkEnabled(home));
        app.restoreDisconnectedWifi();
        assertTrue(wifi.isNetworkEnabled(guest));
        // The pair is (network id, attemptConnect): restore is expected to reconnect to the
        // network that had status CURRENT.
        assertEquals(Pair.create(home, true), wifi.getLastEnabledNetwork());

        app.disconnectFromWiFiTemporary();
        // A second drop followed by repair enables every network again, but home's last enable
        // passes false, so no connect attempt is made.
        app.repairWiFiOnStart(true);
        assertTrue(wifi.isNetworkEnabled(guest) && wifi.isNetworkEnabled(home));
        assertEquals(Pair.create(home, false), wifi.getLastEnabledNetwork());
    }

    @Test
    public void theWifiInformationNamesTheNetworkAndSaysWhetherItIsLocked() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");                 // reported quoted, as the platform does
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        ScanResult home = new ScanResult();
        home.SSID = "home";
        // A WPA2-PSK capability string is expected to mark the network locked, and the name must
        // appear without quotes.
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(home));
        String wifi = ScreenShareApp.getWifiInformation().toString();
        assertTrue(wifi, wifi.contains("name=home") && wifi.contains("locked=true"));
    }

    @Test
    public void aCasterDisconnectIsTrackedWithItsBrandAndSessionTime() {
        // TRACKED is static, so it is cleared first and only this test's events are counted.
        MixPanelWrapper.TRACKED.clear();
        BoardHost.boot();
        try {
            Reflector board = Reflector.getInstance();
            board.onAppCreate(app);                                   // as ScreenShareApp.onCreate on a board
            board.createAndStart();
            // New connections must be allowed, or the phone's connect would not succeed.
            board.rejectNewConnections(false);
            SimulatedSender phone = new SimulatedSender("Phone", SimulatedSender.AIRPLAY);
            assertTrue(phone.connect());
            // Session time is measured on the Robolectric clock, so 3 s of idling gives exactly 3
            // in the event below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            phone.disconnect();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Shut down in finally so a failed step does not leave the host running for later
            // tests.
            BoardHost.shutdown();
        }

        // get() throws if no "Disconnected" event was tracked, which fails the test.
        Pair<String, Map<String, Object>> event = MixPanelWrapper.TRACKED.stream()
                .filter(e -> e.first.equals("Disconnected")).findFirst().get();
        assertEquals(3L, event.second.get("Session Time"));
        assertEquals("AirPlay", event.second.get("Brand"));
    }

    @Test
    public void bootReachesTheBootReceiver() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BootUpReceiver action:" + Intent.ACTION_BOOT_COMPLETED,
                ShadowLog.getLogsForTag("SSC::BootUpReceiver").get(0).msg);
    }
}
