/*
 * Collects static helpers for the screencast app: formatting bundles and bytes for logs, checking
 * which network is up and whether Wi-Fi and Miracast are usable, and providing board flavour
 * flags. It also posts work to the main thread, reads the module type and stores the tutorial flag
 * in private shared preferences. The flavour methods return constants, with AM40 true and the
 * others false. UsbStorage, isEthernetConnected and shouldStartTutorial branch on these flags, so
 * changing one flag changes all of those paths together.
 */
package com.norletor.smartscreencast.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norletor.commonframework.ModuleType;
import com.norletor.commonframework.SMARTPersistenceStorage;
import com.norletor.smartscreencast.cnfg.boards.SmartBoardConfiguration;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

public class Utils
{
    public enum NetworkType {
        WIFI,
        ETHERNET,
        NONE,
    }

    public static final String TAG = "SSC:Utils";
    /**
     * Uppercase hex digits indexed by nibble value, used by bytesToHex.
     */
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    private final static String PREFS_NAME = "new_changes";
    private final static String SHOULD_START_TUTORIAL_PREFS = "should_start_tutorial";

    /**
     * Bound to the main looper, so runOnUiThread can be called from any thread.
     */
    private static Handler mainHandle = new Handler(Looper.getMainLooper());

    /**
     * Get all extras from bundle in string
     * @param extras bundle which need to format
     * @return string with all extras or empty braces if bundle is null
     */
    public static String bundleAllExtras(Bundle extras) {
        StringBuilder builder = new StringBuilder();
        builder.append("Extras = { ");
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each entry is written as key = 'value' followed by a space; e.g. a bundle
                // holding id 7 gives Extras = { id = '7' }.
                builder.append(key).append(" = ").append("'").append(extras.get(key)).append("' ");
            }
        }
        return builder.append('}').toString();
    }

    public static String bytesToHex(byte[] bytes) {
        // Two characters per byte, high nibble first; e.g. byte -1 becomes FF and byte 10 becomes
        // 0A.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns the signed byte into 0 to 255, so the shift below cannot produce a
            // negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static NetworkType activeNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so WIFI is reported when Wi-Fi and Ethernet are both up, and a
        // network that is still connecting counts as active.
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnectedOrConnecting())
            return NetworkType.WIFI;

        NetworkInfo ethInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (ethInfo != null && ethInfo.isConnectedOrConnecting())
            return NetworkType.ETHERNET;

        return NetworkType.NONE;
    }

    public static boolean isEthernetConnected(Context context) {
        // Ethernet is queried only on these flavours; on any other flavour the result is false
        // even when a cable is connected.
        if (isHammertime() || isAM40Flavor()) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ethInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethInfo != null)
                return ethInfo.isConnectedOrConnecting();
        }
        return false;
    }

    public static boolean isWiFiOn(Context context)
    {
        WifiManager wifiMng = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isOn =  wifiMng.isWifiEnabled();
        Log.d(TAG, "isWiFiOn: " + isOn);

        return isOn;
    }

    public static boolean isMiracastEnabledAndPossible(Context context)
    {
        // Wi-Fi must be on and the Miracast protocol must be enabled in settings. Wi-Fi is tested
        // first, so the settings lookup is skipped when Wi-Fi is off.
        boolean isMiracatEnabledAndPossible = isWiFiOn(context) &&
                ScreencastSettingsProvider.isProtocolEnabled(context, SmartBoardConfiguration.Protocol.MIRACAST);

        Log.d(TAG, "isMiracastEnabledAndPossible = " + isMiracatEnabledAndPossible);

        return isMiracatEnabledAndPossible;
    }

    public static boolean isHammertime() {
        return false;
    }

    public static boolean isAM40Flavor() {
        return true;
    }

    public static boolean isMooseFlavor() {
        return false;
    }

    public static boolean isAM30() {
        return false;
    }

    public static boolean isRoboUnitTest() {
        // True only when the build fingerprint is exactly "robolectric".
        return "robolectric".equals(Build.FINGERPRINT);
    }

    public static final void runOnUiThread(final Runnable runnable, long delay) {
        // The runnable is always queued, even when the caller is already on the main thread; the
        // delay is in milliseconds.
        mainHandle.postDelayed(runnable, delay);
    }

    public static ModuleType getModuleType(Context context) {
        // Stays ModuleType.Unknown when the persistence storage cannot be created.
        ModuleType retModuleType = ModuleType.Unknown;

        SMARTPersistenceStorage storage = SMARTPersistenceStorage.create(context);
        if (storage != null) {
            retModuleType = storage.getModuleType();
        }

        return retModuleType;
    }

    public static boolean shouldStartTutorial(Context context) {
        // Defaults to true when nothing has been stored, and isAM30 forces the result to false
        // whatever value is stored.
        boolean tutorialShouldStart = getNewChangesPrefs(context).getBoolean(SHOULD_START_TUTORIAL_PREFS, true) && !isAM30();
        Log.d(TAG, "shouldStartTutorial: " + tutorialShouldStart);

        return tutorialShouldStart;
    }

    public static void writeShouldStartTutorialToPrefs(Context context, boolean value) {
        SharedPreferences.Editor editor = getNewChangesPrefs(context).edit();
        editor.putBoolean(SHOULD_START_TUTORIAL_PREFS, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    private static SharedPreferences getNewChangesPrefs(Context context){
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
