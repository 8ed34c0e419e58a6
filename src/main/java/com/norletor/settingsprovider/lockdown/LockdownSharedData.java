/*
 * Stores and reads the lockdown key alias, the key hash and a Wi-Fi flag through one static
 * ILockdownStorage backend. The static initializer sets that backend to GlobalLockdownStorage, and
 * setupStorageForTesting can replace it with a SecuredLockdownStorage. Each getter and setter
 * passes the caller's ContentResolver and a fixed key to the backend. isLocked treats the system
 * as locked only when both key strings are non-empty. migrateToMultiUser runs only for the default
 * user: it copies the alias, the hash and a preference-held Wi-Fi flag from a
 * SecuredLockdownStorage into the current backend, then clears those old copies.
 */
package com.norletor.settingsprovider.lockdown;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.settingsprovider.SettingsProviderUtils;
import com.norletor.settingsprovider.lockdown.storage.GlobalLockdownStorage;
import com.norletor.settingsprovider.lockdown.storage.ILockdownStorage;
import com.norletor.settingsprovider.lockdown.storage.SecuredLockdownStorage;

/**
 * Shares lockdown data between instances of an application running in different users.
 */
public class LockdownSharedData {
    public static final String LOCKDOWN_CHANGE_INTENT_ACTION = "norletor.action.common_settings_ui.lockdown_change";
    public static final String START_LOCKDOWN_INTENT_ACTION = "norletor.action.common_settings_ui.start_lockdown";
    private static final String TAG = "LockdownSharedData";
    private static final String WIFI_ENABLEN_ON_LOCKDOWN = "wifi_enabled_on_lockdown";
    private static final String LOCKDOWN_WIFI_ENABLED = "LOCKDOWN_WIFI_ENABLED";
    private static final String LOCKDOWN_KEY_ALIAS_NAME = "LOCKDOWN_KEY_ALIAS_NAME";
    private static final String LOCKDOWN_KEY_HASH_DATA = "LOCKDOWN_KEY_HASH_DATA";

    /**
     * Shared by every static method below, so replacing it redirects all reads and writes,
     * including the isLocked check inside migrateToMultiUser.
     */
    private static ILockdownStorage lockdownStorage;

    static {
        lockdownStorage = new GlobalLockdownStorage();
    }

    /**
     * Use for test cases only
     */
    public static void setupStorageForTesting(){
        // Applies to all later calls in the process; migrateToMultiUser still reads its source
        // through its own new SecuredLockdownStorage, so after this call both source and target
        // are SecuredLockdownStorage instances.
        lockdownStorage = new SecuredLockdownStorage();
    }

    public static String getLockdownKeyAliasName(Context context) {
        return lockdownStorage.getString(context.getContentResolver(), LOCKDOWN_KEY_ALIAS_NAME);
    }

    public static String getLockdownKeyHashData(Context context) {
        return lockdownStorage.getString(context.getContentResolver(), LOCKDOWN_KEY_HASH_DATA);
    }

    public static boolean getLockdownWifiEnabled(Context context) {
        return lockdownStorage.getBoolean(context.getContentResolver(), LOCKDOWN_WIFI_ENABLED);
    }

    public static boolean setLockdownWifiEnabled(Context context, boolean wifiEnabled) {
        return lockdownStorage.putBoolean(context.getContentResolver(), LOCKDOWN_WIFI_ENABLED, wifiEnabled);
    }

    /**
     * The && short-circuits: if the alias write returns false, the hash is not written at all; a
     * true result means both writes reported success.
     */
    public static boolean setLockdownKey(Context context, String alias, String hash) {
        return lockdownStorage.putString(context.getContentResolver(), LOCKDOWN_KEY_ALIAS_NAME, alias)
                && lockdownStorage.putString(context.getContentResolver(), LOCKDOWN_KEY_HASH_DATA, hash);
    }

    /**
     * @return Uri via which lockdown change events can be tracked / notified
     */
    public static Uri getLockdownChangeUri(){
        // Keyed on the hash entry, which setLockdownKey writes second, so observers of this Uri
        // see changes to that entry.
        return lockdownStorage.getChangeUri(LOCKDOWN_KEY_HASH_DATA);
    }

    /**
     * Check if the system is locked
     * @param context Application context
     * @return  boolean to indicate if system is locked in
     */
    public static boolean isLocked(Context context){
        String alias = getLockdownKeyAliasName(context);
        String hash = getLockdownKeyHashData(context);
        // Null and empty both count as missing, and a lock needs both values; for example, alias
        // "a" with a null hash gives false.
        return !TextUtils.isEmpty(alias) && !TextUtils.isEmpty(hash);
    }

    public static boolean migrateToMultiUser(Context context){
        // Other users get false here without any storage being read or written.
        if(!SettingsProviderUtils.isDefaultUser()){
            return false;
        }
        ILockdownStorage secureStorage = new SecuredLockdownStorage();
        String alias = secureStorage.getString(context.getContentResolver(), LOCKDOWN_KEY_ALIAS_NAME);
        String data = secureStorage.getString(context.getContentResolver(), LOCKDOWN_KEY_HASH_DATA);
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // When no preference has been stored, the Wi-Fi flag defaults to false.
        boolean wifiEnabled = preferences.getBoolean(WIFI_ENABLEN_ON_LOCKDOWN, false);

        // If either legacy value is missing, there is nothing to migrate: the method returns false
        // and leaves the legacy entries and the preference untouched.
        if(TextUtils.isEmpty(alias) || TextUtils.isEmpty(data)){
            return false;
        }

        //Do not overwrite a lockdown state that is already set in the global storage
        if(!isLocked(context)) {
            setLockdownWifiEnabled(context, wifiEnabled);
            setLockdownKey(context, alias, data);
        }
        // Writing null clears the legacy entries, so a later call fails the empty check above and
        // returns false; in effect, the migration runs once.
        secureStorage.putString(context.getContentResolver(), LOCKDOWN_KEY_ALIAS_NAME, null);
        secureStorage.putString(context.getContentResolver(), LOCKDOWN_KEY_HASH_DATA, null);

        SharedPreferences.Editor prefsEditor = context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
        // apply() writes the preference change asynchronously; the method returns without waiting
        // for it to reach disk.
        prefsEditor.remove(WIFI_ENABLEN_ON_LOCKDOWN).apply();
        Log.d(TAG, "Lockdown migration complete");
        return true;
    }
}
