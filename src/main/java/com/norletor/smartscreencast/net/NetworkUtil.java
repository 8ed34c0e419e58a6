/*
 * Gathers the IP addresses of the network interfaces the app accepts, for use as the device
 * address and for display. getIPAddresses walks every system interface and keeps eth0, eth1 and
 * wlan0, plus br0 when KappIQBoardUtils.isAM50Board() is true. For each kept interface,
 * getIpAddressFromNetInterface converts each address of the wanted family, and checkIpAddress
 * filters the result. getIPAddress takes the first entry of that map, and getAllIP4Addresses joins
 * all IPv4 entries into one labelled line.
 */
package com.norletor.smartscreencast.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.cnfg.boards.KappIQBoardUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NetworkUtil {
    private static final String TAG = "SS:NetworkUtil";
    private static final String WLAN = "wlan";
    private static final String BR0 = "br0";
    public static final String ETH1 = "eth1";
    /**
     * Interface names are lower-cased before this lookup, so "WLAN0" from the system still
     * matches.
     */
    private static final List<String> ACCEPTABLE_NETWORK_INTERFACE = Arrays.asList("eth0", ETH1, "wlan0");

    public static String getIPAddress(boolean useIPv4) {
        final Map<String, String> interfaces = getIPAddresses(useIPv4);
        if (interfaces.size() > 0) {
            // The LinkedHashMap keeps the system's enumeration order, so the first accepted
            // interface wins; with none, the result is an empty string.
            return interfaces.values().iterator().next();
        }
        return "";
    }

    public static Map<String, String> getIPAddresses(boolean useIPv4) {
        final Map<String, String> interfaces = new LinkedHashMap<>();
        // Any exception while enumerating is logged, and whatever the map held so far is returned.
        try {
            final List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                List<InetAddress> inetAddresses = Collections.list(networkInterface.getInetAddresses());
                final String interfaceName = networkInterface.getName().toLowerCase();
                if (ACCEPTABLE_NETWORK_INTERFACE.contains(interfaceName) || (KappIQBoardUtils.isAM50Board() && interfaceName.equals(BR0))) {
                    for (InetAddress address : inetAddresses) {
                        String ipAddress = getIpAddressFromNetInterface(useIPv4, address);
                        if (checkIpAddress(interfaceName, ipAddress)) {
                            // Keyed by interface name, so when an interface has several matching
                            // addresses the last one in its list replaces the earlier ones.
                            interfaces.put(interfaceName, ipAddress);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.w(TAG, "Exception in getIPAddresses ", e);
        }
        return interfaces;
    }

    private static boolean checkIpAddress(String interfaceName, String ipAddress) {
        // Rejects the null that getIpAddressFromNetInterface returns for loopback or wrong-family
        // addresses, and drops eth1 whenever KappIQBoardUtils.isDragon() is true.
        return (!TextUtils.isEmpty(ipAddress) && !(KappIQBoardUtils.isDragon() && ETH1.equals(interfaceName)));
    }

    private static String getIpAddressFromNetInterface(boolean useIPv4, InetAddress inetAddress) {
        if (!inetAddress.isLoopbackAddress()) {
            // Upper-casing changes only IPv6 hex digits; IPv4 dotted strings are unaffected.
            final String addressString = inetAddress.getHostAddress().toUpperCase();
            boolean isIPv4 = inetAddress instanceof Inet4Address;
            if (useIPv4) {
                if (isIPv4)
                    return addressString;
            } else {
                if (!isIPv4) {
                    // For example, "FE80::1%WLAN0" becomes "FE80::1".
                    int delimiter = addressString.indexOf('%'); // drop ip6 zone suffix
                    return delimiter < 0 ? addressString : addressString.substring(0, delimiter);
                }
            }
        }
        return null;
    }

    public static String getAllIP4Addresses(final Context context) {
        StringBuilder allIPStringBuilder = new StringBuilder();
        final Map<String, String> interfaces = getIPAddresses(true);

        // Labels are added only when more than one interface is present; a single address is shown
        // bare.
        boolean multipleInterfaces = interfaces.size() > 1;
        for (String interfaceName : interfaces.keySet()) {
            final String address = interfaces.get(interfaceName);
            if (!TextUtils.isEmpty(address)) {
                if (allIPStringBuilder.length() > 0) {
                    allIPStringBuilder.append(", ");
                }

                if (multipleInterfaces) {
                    if (interfaceName.startsWith(WLAN)) {
                        allIPStringBuilder.append(context.getResources().getString(R.string.wifi_colon)).append(" ");
                    } else {
                        allIPStringBuilder.append(context.getResources().getString(R.string.ethernet_colon)).append(" ");
                    }
                }
                allIPStringBuilder.append(address);
            }
        }

        return allIPStringBuilder.toString();
    }
}
