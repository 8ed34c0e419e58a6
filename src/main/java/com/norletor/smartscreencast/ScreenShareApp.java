/*
 * Sets up process-wide services once when the app process starts: crash reporting and Mixpanel,
 * beta-feature refresh, a shared event bus and board configuration, a receiver for Wi-Fi and
 * connectivity broadcasts, and a BLE advertisement that carries the device's IPv4 address. It also
 * manages taking Wi-Fi down around Miracast sessions. disconnectFromWiFiTemporary disables every
 * saved network except "DIRECT-" ones and records them. tryEnableWiFiAfterMiracast re-enables them
 * and reconnects when a session-end restore was requested. These methods share disabledNetworkIds,
 * enableWiFiBack and lastActiveNetworkId and synchronize on the application object. The static
 * getters read instance, which is set in onCreate, so calling them earlier throws a
 * NullPointerException.
 */
package com.norletor.smartscreencast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norletor.commonframework.SMARTPersistenceStorage;
import com.norletor.commonframework.provider.AdvancedSettings;
import com.norletor.kappiq.analytics.MixPanelFormatter;
import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.kappiq.shareusagedata.BoardConfiguration;
import com.norletor.smartscreencast.cnfg.AppConfig;
import com.norletor.smartscreencast.cnfg.beta.impl.ScBetaFeatures;
import com.norletor.smartscreencast.cnfg.boards.BoardImpl;
import com.norletor.smartscreencast.cnfg.boards.SmartBoardConfiguration;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.RxEventBus;
import com.norletor.smartscreencast.misc.eventbus.net.WifiInformation;
import com.norletor.smartscreencast.multiuser.UserStatusWatcher;
import com.norletor.smartscreencast.net.NetworkUtil;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.utils.MixPanelHelper;
import com.norletor.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenShareApp extends MultiDexApplication {

    private static final String TAG = "SSC::SmartScreenCastApp";

    private UserStatusWatcher userWatcher;
    /**
     * Stays null until onCreate has finished crash-reporting and beta setup; it is package-private
     * so code in this package can read it directly.
     */
    static ScreenShareApp instance;

    private RxEventBus bus;
    private SmartBoardConfiguration boardConfig;

    private ConnectivityChangesReceiver wifiReceiver = new ConnectivityChangesReceiver();

    /**
     * Holds the network ids disabled by the last disconnect that got past its guard; each such
     * disconnect replaces it with a new list.
     */
    private List<Integer> disabledNetworkIds;
    /**
     * True once at least one network was disabled and has not been restored yet. It stops a second
     * disconnect from overwriting the recorded ids, and it makes restore a no-op when nothing was
     * disabled.
     */
    private boolean enableWiFiBack = false;
    /**
     * Stays -1 until a disconnect finds a saved network whose status is CURRENT. It is never
     * reset, so a later restore still asks to connect to the last recorded id.
     */
    private int lastActiveNetworkId = -1;

    /**
     * Set by triggerRestoreWifiAfterSession and consumed exactly once by restoreWiFiAfterMiracat.
     */
    private boolean flagRestoreWiFiOnSessionEnd = false;
    private MixPanelHelper mixPanelHelper;

    private boolean trackAutoDisconnect;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "ScreenShareApp onAppCreate. Application created, BuildConfig.CI_RELEASE:true");

        // If Mixpanel setup throws a SecurityException, Mixpanel is put into testing mode so that
        // startup continues.
        try {
            MixPanelWrapper.initializeCommonData(this);
        } catch (SecurityException e) {
            Log.e(TAG, "Cannot init mixpanel", e);
            MixPanelWrapper.setTesting();
        }

        initReporting();

        ScBetaFeatures.INSTANCE.refresh(this);
        Log.i(TAG, "Beta-feature streaming enabled: " + AppConfig.INSTANCE.isStreamingEnabled());
        Log.i(TAG, "Beta-feature autodisconnect enabled: " + AppConfig.INSTANCE.isP2pAutodisconnectEnabled());

        // From here on the static getters return this object; BoardImpl and Reflector.onAppCreate
        // run after it.
        bus = new RxEventBus();
        instance = this;
        boardConfig = new BoardImpl(this);
        // onAppCreate is forwarded only when a Reflector singleton exists.
        if (Reflector.getInstance() != null) {
            Reflector.getInstance().onAppCreate(this);
        }

        // One receiver handles RSSI changes, connectivity changes and the P2P frequency-conflict
        // action; nothing in this class unregisters it.
        IntentFilter intentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ConnectivityChangesReceiver.WIFI_P2P_FREQ_CONFLICT_ACTION);
        registerReceiver(wifiReceiver, intentFilter);

        airplayBleDiscovery();

        // Passing false means repairWiFiOnStart still does nothing unless the board has Miracast
        // auto-disconnect enabled.
        if (!Utils.isHammertime() && !ScreencastSettingsProvider.isDisconnectFromWifiEnabled(this)) {
            repairWiFiOnStart(false);
        }

        boardConfig.startWatchForBoardNameChanges();

        // The user-switch watcher is created only above API 19.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Log.i(TAG, "Initialize user switch watchdog");
            userWatcher = new UserStatusWatcher();
            userWatcher.initializeWatcher(this);
        } else {
            Log.w(TAG, "user switch watchdog is not available if API <= 19");
        }

        initReflectorMixpanelEventsReceiver();
    }

    /**
     * FirebaseApp is always initialized. Crashlytics collection is turned on, with custom keys,
     * only when the share-usage setting is on (it defaults to true); otherwise collection is
     * turned off explicitly. Any exception is logged so that reporting never aborts onCreate.
     */
    private void initReporting() {
        try {

            Log.d(TAG, "Initializing default FirebaseApp");
            FirebaseApp.initializeApp(this);

            if (AdvancedSettings.isShareDataUsageEnabled(this, true/*default*/)) {
                Log.d(TAG, "Enabling Crashlytics");
                final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.setCrashlyticsCollectionEnabled(true);

                // The user id is a hashed build number. The buildType key appends "Build" to
                // Build.TYPE, so a "user" build reports "userBuild".
                crashlytics.setUserId(BoardConfiguration.getHashedBuildNumber(getApplicationContext()));

                // custom key 1: board configuration
                crashlytics.setCustomKey("boardConfiguration", MixPanelFormatter.formatModuleType(SMARTPersistenceStorage.getModuleType(this)));

                // custom key 2: buildType
                crashlytics.setCustomKey("buildType", Build.TYPE + "Build");

                // custom key 3: deviceType
                crashlytics.setCustomKey("deviceType", Build.BOARD);

                Log.d(TAG, "Crashlytics was initialized for ScreenShareApp");
            } else {
                Log.d(TAG, "Crashlytics was not initialized for ScreenShareApp - Disabling Crashlytics");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "initCrashReporting failed", e);
        }
    }

    public static ScreenShareApp getInstance() {
        return instance;
    }

    public static RxEventBus getEventBus() {
        return instance.bus;
    }

    public static SmartBoardConfiguration getBoardCnfg() {
        return instance.boardConfig;
    }

    public static WifiInformation getWifiInformation() {
        return instance.getWifiInfo();
    }

    /**
     * Fills a WifiInformation from the current connection. A scan result matches when its unquoted
     * SSID wrapped in quotes equals the connected SSID. For example, the connected "\"Lab\""
     * matches the scan entry Lab, and capabilities "[WPA2-PSK-CCMP][ESS]" give name Lab and locked
     * true. When no scan entry matches, type stays null and locked is false.
     */
    private WifiInformation getWifiInfo() {
        WifiInformation wi = new WifiInformation();
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // The RSSI is bucketed into five levels, 0 to 4.
        int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
        wi.setLevel(level);

        final List<ScanResult> scanResults = wifiManager.getScanResults();
        String type = null;
        if (scanResults != null) {
            for (ScanResult res : scanResults) {
                // The connected SSID is quoted, the scan result's is not.
                if (("\"" + res.SSID + "\"").equals(info.getSSID())) {
                    type = res.capabilities;
                    break;
                }
            }
        }
        wi.setName(!TextUtils.isEmpty(info.getSSID()) ? info.getSSID().replace("\"", "") : "");
        wi.setLocked(!TextUtils.isEmpty(type) && (type.contains("WEP") || type.contains("WPA") || type.contains("WPA2")));
        return wi;
    }

    /**
     * Needs API 21 or higher, the BLE system feature, and multiple-advertisement support. It
     * advertises a non-connectable packet with timeout 0 (no time limit) and medium power. The
     * 8-byte manufacturer payload has four fixed leading bytes followed by the four octets of the
     * local address.
     */
    private void airplayBleDiscovery() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final boolean hasBleAdvertisement = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        BluetoothAdapter adapter = null;
        BluetoothLeAdvertiser advertiser = null;
        if (hasBleAdvertisement) {
            final BluetoothManager bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = bleManager.getAdapter();
            advertiser = adapter.getBluetoothLeAdvertiser();

            if (!adapter.isMultipleAdvertisementSupported()) {
                Log.e(TAG, "Airplay BLE discovery disabled. BLE Multiple Advertisement Support not available");
                return;
            }
        }

        // Without the BLE feature, adapter and advertiser stay null and nothing is advertised.
        if (adapter != null && advertiser != null) {
            final AdvertiseSettings advertiseSettings = new
                    AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                    .setConnectable(false)
                    .setTimeout(0)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                    .build();

            byte[] advertisementData = new byte[8];
            advertisementData[0] = 0x9;
            advertisementData[1] = 0x6;
            advertisementData[2] = 0x3;
            advertisementData[3] = 0xf;

            final String localIp = NetworkUtil.getIPAddress(true);
            final String[] ipParts = localIp.split("\\.");
            try {
                advertisementData[4] = (byte) Integer.parseInt(ipParts[0]);
                advertisementData[5] = (byte) Integer.parseInt(ipParts[1]);
                advertisementData[6] = (byte) Integer.parseInt(ipParts[2]);
                advertisementData[7] = (byte) Integer.parseInt(ipParts[3]);

                final AdvertiseData advertisementPacket = new AdvertiseData.Builder()
                        .addManufacturerData(0x4c, advertisementData)
                        .build();

                // The callback only logs the outcome; a failed start is not retried.
                advertiser.startAdvertising(advertiseSettings, advertisementPacket, new AdvertiseCallback() {
                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        super.onStartSuccess(settingsInEffect);
                        Log.i(TAG, "Started Bluetooth broadcasting on " + localIp);
                    }

                    @Override
                    public void onStartFailure(int errorCode) {
                        super.onStartFailure(errorCode);
                        Log.e(TAG, "Failed to start Bluetooth broadcasting: " + errorCode);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Failed to activate BLE advertisement: " + e);
            }
        }
    }

    /**
     * Does nothing before the application object exists. Disabled networks are re-enabled first,
     * then a reconnect is issued only if a session-end restore was requested.
     */
    public static void tryEnableWiFiAfterMiracast() {
        Log.d(TAG, "tryEnableWiFiAfterMiracast");
        if (instance != null) {
            instance.restoreDisconnectedWifi();
            instance.restoreWiFiAfterMiracat();
        }
    }

    public static void onClientConnectedHook(int blockedClientId) {
    }

    /**
     * Disables each saved network whose SSID is non-empty and does not contain "DIRECT-", leaving
     * Wi-Fi Direct group entries alone, and records its id. If no network qualifies,
     * enableWiFiBack stays false, so the next call runs again with a new empty list.
     */
    public synchronized void disconnectFromWiFiTemporary() {
        Log.i(TAG, "disconnectFromWiFiTemorary");
        if (enableWiFiBack) {
            Log.i(TAG, "disconnectFromWiFiTemporary: already disconnected");
            return;
        }

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            Log.w(TAG, "disconnectFromWiFiTemporary: wifiManager.getConfiguredNetworks returned null. skipped");
            return;
        }
        disabledNetworkIds = new ArrayList<>();

        for (WifiConfiguration info : configuredNetworks) {
            Log.d(TAG, "disconnectFromWiFiTemporary: processing networkID " + info.networkId + " ssid:" + info.SSID + " bssid:" + info.BSSID);

            if (!TextUtils.isEmpty(info.SSID) && info.SSID != null && !info.SSID.contains("DIRECT-")) {
                Log.d(TAG, "disconnectFromWiFiTemporary: disableNetwork id " + info.networkId + " ssis:" + info.SSID);
                // The network the device is connected to now is remembered so that restore can ask
                // to reconnect to it.
                if (info.status == WifiConfiguration.Status.CURRENT) {
                    Log.i(TAG, "Storing current AP: " + info.SSID);
                    lastActiveNetworkId = info.networkId;
                }
                wifiManager.disableNetwork(info.networkId);

                disabledNetworkIds.add(info.networkId);
                enableWiFiBack = true;
            } else {
                Log.d(TAG, "disconnectFromWiFiTemporary: skip " + info.networkId);
            }
        }
    }

    public synchronized void restoreDisconnectedWifi() {
        Log.d(TAG, "restoreDisconnectedWifi");

        // The flag is cleared before the loop, so repeated restores after one disconnect do
        // nothing.
        if (enableWiFiBack) {
            enableWiFiBack = false;
        } else {
            return;
        }
        if (disabledNetworkIds == null) {
            Log.i(TAG, "restoreDisconnectedWifi: nothing to restore");
        }
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        for (int id : disabledNetworkIds) {
            // Only the remembered active network is enabled with a connection attempt; the others
            // are just re-enabled.
            wifiManager.enableNetwork(id, id == lastActiveNetworkId);
        }
    }

    /**
     * Returns at once when Wi-Fi is already connected. Unless the user reopened the app, it also
     * returns unless board Miracast auto-disconnect is enabled. It re-enables every saved
     * non-"DIRECT-" network without forcing a connection and keeps no record of them. A
     * NullPointerException is logged; other exceptions propagate.
     */
    public synchronized void repairWiFiOnStart(boolean reopenedByUser) {
        try {
            final ConnectivityManager cMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (NetUtils.getConnectionStatusByNetworkType(cMgr, ConnectivityManager.TYPE_WIFI)) {
                Log.i(TAG, "repairWiFiOnStart: we already have WiFi on");
                return;
            }

            if (!reopenedByUser && !getBoardCnfg().isMiracastAutoDisconnectEnabled()) {
                return;
            }

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                Log.w(TAG, "repairWiFiOnStart exited. cannot access WiFiManager");
                return;
            }

            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                Log.w(TAG, "repairWiFiOnStart exited. cannot access get list of networks");
                return;
            }

            for (WifiConfiguration info : configuredNetworks) {

                if (!TextUtils.isEmpty(info.SSID) && info.SSID != null && !info.SSID.contains("DIRECT-")) {
                    Log.d(TAG, "repairWiFiOnStart: process id " + info.networkId + " ssis:" + info.SSID);
                    wifiManager.enableNetwork(info.networkId, false);
                } else {
                    Log.d(TAG, "repairWiFiOnStart: skip " + info.networkId);
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "repairWiFiOnStart failed", e);
        }
    }

    /**
     * Only sets the flag; the reconnect happens on the next tryEnableWiFiAfterMiracast.
     */
    public void triggerRestoreWifiAfterSession() {
        Log.d(TAG, "triggerRestoreWifiAfterSession");
        flagRestoreWiFiOnSessionEnd = true;
    }

    /**
     * A one-shot step: it returns true and clears the flag when it issues a reconnect, and false
     * otherwise.
     */
    private boolean restoreWiFiAfterMiracat() {
        if (flagRestoreWiFiOnSessionEnd) {
            flagRestoreWiFiOnSessionEnd = false;
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            Log.i(TAG, "restoreWiFiAfterMiracat ->wifiManager.reconnect");
            wifiManager.reconnect();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The null check keeps the listener from being registered twice. Each disconnect event is
     * tracked with the session time and, as brand, the name of the client's protocol type from
     * Reflector.
     */
    private void initReflectorMixpanelEventsReceiver() {
        if (mixPanelHelper != null) {
            return;
        }

        mixPanelHelper = new MixPanelHelper(this);
        mixPanelHelper.register(new MixPanelHelper.MixpanelHelperListener() {
            @Override
            public void onDisconnectEvent(long sessionTime, int clientIndex) {
                String brand = Reflector.getInstance().getProtocolType(clientIndex).name();
                MixPanelWrapper.track(ScreenShareApp.getInstance(), R.string.mixpanel_disconnected_event,
                        new Pair<Integer, Object>(R.string.mixpanel_param_session_time, sessionTime),
                        new Pair<Integer, Object>(R.string.mixpanel_connect_event_param_brand, brand));
            }
        });
    }

    /** Whether Mixpanel should report Auto Disconnect events. */
    public boolean isTrackAutoDisconnect() {
        return trackAutoDisconnect;
    }

    public void setTrackAutoDisconnect(boolean trackAutoDisconnect) {
        this.trackAutoDisconnect = trackAutoDisconnect;
    }
}
