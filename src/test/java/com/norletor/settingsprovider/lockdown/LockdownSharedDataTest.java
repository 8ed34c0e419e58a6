/*
 * Checks LockdownSharedData's lock state and its move of lockdown data from Settings.Secure and
 * the private "LockdownSharedData" preferences into Settings.Global. The order matters: the first
 * migration on empty stores reports nothing, seeding the old stores makes the next migration
 * report true, and a third call reports false again.
 */
package com.norletor.settingsprovider.lockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockdownSharedDataTest {

    @Test
    public void lockStateAndMigrationFromTheOldStores() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        assertFalse(LockdownSharedData.migrateToMultiUser(app));
        // Saving the alias with an empty third argument succeeds, yet the board is expected to
        // stay unlocked.
        assertTrue(LockdownSharedData.setLockdownKey(app, "alias", ""));
        assertFalse(LockdownSharedData.isLocked(app));

        // These seed the old locations: two Secure keys and the "wifi_enabled_on_lockdown"
        // preference.
        Settings.Secure.putString(resolver, "LOCKDOWN_KEY_ALIAS_NAME", "old-alias");
        Settings.Secure.putString(resolver, "LOCKDOWN_KEY_HASH_DATA", "old-hash");
        app.getSharedPreferences("LockdownSharedData", Context.MODE_PRIVATE).edit()
                .putBoolean("wifi_enabled_on_lockdown", true).commit();

        // Migration copies the hash into Global and removes it from Secure, which makes isLocked
        // true and carries the Wi-Fi preference across.
        assertTrue(LockdownSharedData.migrateToMultiUser(app));
        assertTrue(LockdownSharedData.isLocked(app));
        assertEquals("old-alias", LockdownSharedData.getLockdownKeyAliasName(app));
        assertEquals("old-hash", Settings.Global.getString(resolver, "LOCKDOWN_KEY_HASH_DATA"));
        assertTrue(LockdownSharedData.getLockdownWifiEnabled(app));
        assertNull(Settings.Secure.getString(resolver, "LOCKDOWN_KEY_HASH_DATA"));
        // Observers of lockdown changes are expected to watch the Global hash entry, not the
        // Secure one.
        assertEquals(Settings.Global.getUriFor("LOCKDOWN_KEY_HASH_DATA"), LockdownSharedData.getLockdownChangeUri());
        assertFalse(LockdownSharedData.migrateToMultiUser(app));
    }
}
