package com.norletor.smartscreencast.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.norletor.smartscreencast.cnfg.boards.KappIQBoardUtils;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

/**
 * This class contains all logic, associated with WiFi and Miracast resets
 * We can turn WiFi and Miracast off and on from here
 * It matters, if a WiFi was on before we launched Screencast, so that we wouldn't turn it on after it's been closed
 * We also have to wait every time before resetting WiFi, which is done with handler.
 */

public class WiFiRestartManager {

    private static final String TAG = "WiFiRestartManager";
    private static final String PREF_NAME = "wifi_restarter_pref";

    private static final String PREF_WIFI_WAS_OFF = "pref_wifi_was_off";
    private static final String NO_RESTART_WIFI = "smartscreencast.norestartwifi";

    private Context context;
    private Handler handler;
    private SharedPreferences preferences;
    private boolean hadAnyMiracast;

    private static final int DELAY_WIFI_RESTART = 3000;
    private static final int DELAY_MIRACAST_RESTART = 2000;

    public WiFiRestartManager(Context context) {
        this.context = context;
        // A no-argument Handler binds to the current thread's Looper, so this class must be built
        // on a Looper thread.
        handler = new Handler();
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Restarts WiFi only when all of these hold: a WifiManager exists, the setting allows it, the
     * board is CVTE, Miracast was seen, and WiFi is on. Otherwise it only clears the Miracast
     * flag.
     */
    public void resetWiFiForDragon (int clientIndex) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null && ScreencastSettingsProvider.isRestartWiFiAfterMiracastAllowed(context)
                && KappIQBoardUtils.isCVTEBoard()) {
            boolean isWifiEnabled = wifiManager.isWifiEnabled();
            if (hadAnyMiracast && isWifiEnabled) {
                Log.d(TAG, "Restarting WiFi " + clientIndex + ", hadAnyMiracast: " + hadAnyMiracast + " clientCount: " + Reflector.getInstance().clientCount());
                // Miracast is disabled before WiFi goes down, and it is re-enabled only after WiFi
                // is back up.
                Reflector.getInstance().enableMiracast(false);
                wifiManager.setWifiEnabled(false);
                // The flag is committed synchronously before the delayed turn-on. If the process
                // dies within the 3000 ms, turnOnWiFiIfItWasOff() can restore WiFi on the next
                // start.
                preferences.edit().putBoolean(PREF_WIFI_WAS_OFF, true).commit();
                handler.postDelayed(this::turnOnWiFi, DELAY_WIFI_RESTART);
            }
        }

        // Always cleared, so one Miracast session triggers at most one restart.
        setHadAnyMiracast(false);
    }

    /**
     * If WiFi was off during Screencast session - turn it on
     */

    public void turnOnWiFiIfItWasOff() {
        boolean wifiWasOff = preferences.getBoolean(PREF_WIFI_WAS_OFF, false);
        Log.d(TAG, "Checking if WiFi was off by Screencast: " + wifiWasOff);
        if (wifiWasOff) {
            turnOnWiFi();
        }
    }

    private void turnOnWiFi() {
        // Miracast comes back 2000 ms after WiFi is enabled. The flag is cleared at once, so a
        // repeated call finds nothing left to restore.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(true);
            handler.postDelayed(() -> {
                Reflector.getInstance().enableMiracast(true);
            }, DELAY_MIRACAST_RESTART);

            preferences.edit().putBoolean(PREF_WIFI_WAS_OFF, false).commit();
            Log.d(TAG, "Wifi was on in ScreenCast");
        }
    }


    public void setHadAnyMiracast(boolean hadAnyMiracast) {
        this.hadAnyMiracast = hadAnyMiracast;
    }
}
