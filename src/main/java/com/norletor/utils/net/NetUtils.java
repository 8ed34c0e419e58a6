/*
 * Reports network state: the IP address of the eth0 or wlan0 interface, WiFi and Ethernet
 * connection status from ConnectivityManager, and whether any of these or an enabled WiFi radio is
 * present. isAnyProtocolAvailable builds on getWiFiEthernetStatus, which calls
 * getConnectionStatusByNetworkType once per network type. temporaryWiFiDisconnect separately calls
 * a WifiP2pManager method looked up by name through reflection and logs the outcome. Every method
 * is static, and the class keeps no state besides its log tag.
 */
package com.norletor.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * Get IP address from the first non-loopback address of the eth0 or wlan0 interface
     *
     * @param useIPv4  true=return ipv4, false=return ipv6
     * @return  address or empty string
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Any exception raised while listing interfaces or addresses is caught below and
            // yields the empty-string result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                // Names are compared case-insensitively, and addresses on any other interface are
                // skipped. The first match in enumeration order wins.
                if (intf.getName().equalsIgnoreCase("eth0") || intf.getName().equalsIgnoreCase("wlan0")) {
                    for (InetAddress addr : addrs) {
                        if (!addr.isLoopbackAddress()) {
                            // Upper-casing changes only the hex letters of IPv6 text; IPv4 dotted
                            // text is unchanged.
                            String sAddr = addr.getHostAddress().toUpperCase();
                            boolean isIPv4 = addr instanceof Inet4Address;
                            if (useIPv4) {
                                if (isIPv4) {
                                    return sAddr;
                                }
                            } else {
                                if (!isIPv4) {
                                    // Example: "fe80::1%wlan0" becomes "FE80::1%WLAN0", '%' is at
                                    // index 7, so "FE80::1" is returned.
                                    int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                    return delim < 0 ? sAddr : sAddr.substring(0, delim);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no eth0 or wlan0 address of the requested family is found, or after an
        // exception.
        return "";
    }

    public static Pair<Boolean, Boolean> getWiFiEthernetStatus(Context context) {
        // Under Robolectric the system services are not consulted: WiFi is reported as connected
        // and Ethernet as not.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return new Pair<>(true, false);
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnectedWiFi = getConnectionStatusByNetworkType(connManager, ConnectivityManager.TYPE_WIFI);
        boolean isConnectedEthernet = getConnectionStatusByNetworkType(connManager, ConnectivityManager.TYPE_ETHERNET);
        // first holds the WiFi status, second the Ethernet status.
        return new Pair<>(isConnectedWiFi, isConnectedEthernet);
    }

    public static boolean getConnectionStatusByNetworkType(final ConnectivityManager connManager, int networkType) {
        final NetworkInfo netInfo = connManager.getNetworkInfo(networkType);
        // A null NetworkInfo, meaning the device lacks that network type, counts as not connected.
        boolean result = netInfo != null && netInfo.isConnected();
        Log.d(TAG, new StringBuilder()
                .append("getConnectionStatusByNetworkType for ")
                .append(networkType == ConnectivityManager.TYPE_ETHERNET ? "ETH" : "WiFi")
                .append(" result:").append(result).toString());
        return result;
    }

    /**
     *
     * @return true if WiFi/Ethernet network present or WiFi enabled.
     */
    public static boolean isAnyProtocolAvailable(Context context) {
        Pair<Boolean, Boolean> status = getWiFiEthernetStatus(context);
        if (status.first || status.second) {
            return true;
        }
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // An enabled WiFi radio counts as available even when no WiFi or Ethernet network is
        // connected.
        if (wifi.isWifiEnabled()) {
            Log.i(TAG, "No IP network. But still may use Miracast");
            return true;
        }
        Log.d(TAG, "wifi.isWifiEnabled(): false");
        return false;
    }

    // Invokes the hidden processSmartFreqConflictCase method via reflection
    public static void temporaryWiFiDisconnect(final WifiP2pManager wifiP2pManager,
                                               final WifiP2pManager.Channel channel)
    {
        Log.d(TAG, "temporaryWiFiDisconnect");

        final String processSmartFreqConflictCase = "processSmartFreqConflictCase";
        // getMethod finds only public methods whose parameter types match this list exactly.
        final Class[] argList = new Class[] {WifiP2pManager.Channel.class, WifiP2pManager.ActionListener.class};
        final Object[] arguments = {
                channel,
                new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, processSmartFreqConflictCase + " onSuccess");
                    }

                    @Override
                    public void onFailure(int i) {
                        Log.e(TAG, processSmartFreqConflictCase + " failure: " + i);
                    }

                },
        };
        try {
            // If the lookup fails, the error is logged and nothing else happens, so neither
            // listener callback runs.
            Method method = WifiP2pManager.class.getMethod(processSmartFreqConflictCase, argList);
            method.invoke(wifiP2pManager, arguments);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "cannot find " + processSmartFreqConflictCase + " function", e);
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps an exception thrown by the invoked method itself,
            // not by the lookup.
            Log.e(TAG, "cannot not delete disconnect AP", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot not delete disconnect AP", e);
        }
    }
}
