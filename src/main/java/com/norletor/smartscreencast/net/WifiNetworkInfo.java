/*
 * Builds a snapshot of the current Wi-Fi connection: its SSID without quotes, a signal level from
 * 0 to 4, and whether the matching scan result advertises WEP or WPA security. getFullInfo is the
 * only place the fields are filled; the empty constructor leaves the name null, unprotected and
 * level 0.
 */
package com.norletor.smartscreencast.net;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

public class WifiNetworkInfo {

    private String name;
    private boolean isProtected;
    private int level;

    public WifiNetworkInfo() {
        //No Op
    }

    public String getName() {
        return name;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public int getLevel() {
        return level;
    }

    public static WifiNetworkInfo getFullInfo(Context context) {
        final WifiNetworkInfo wifiNetworkInfo = new WifiNetworkInfo();

        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Bucketing the RSSI into 5 levels gives values 0 through 4.
        wifiNetworkInfo.level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);

        final List<ScanResult> scanResults = wifiManager.getScanResults();
        String capabilities = null;
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // The connected SSID is reported in quotes, scan results are not
                if (wifiInfo.getSSID() != null && result.SSID.equals(wifiInfo.getSSID().replace("\"", ""))) {
                    capabilities = result.capabilities;
                    break;
                }
            }
        }
        wifiNetworkInfo.name = TextUtils.isEmpty(wifiInfo.getSSID()) ? "" : wifiInfo.getSSID().replace("\"", "");
        // With no matched scan result, or capabilities without these markers, the network is
        // reported unprotected.
        wifiNetworkInfo.isProtected = !TextUtils.isEmpty(capabilities) && (capabilities.contains("WEP") || capabilities.contains("WPA") || capabilities.contains("WPA2"));
        return wifiNetworkInfo;
    }
}
