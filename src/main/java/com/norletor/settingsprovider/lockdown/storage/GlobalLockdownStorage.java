package com.norletor.settingsprovider.lockdown.storage;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * Lockdown data in Settings.Global, shared by every user of the board.
 */
public class GlobalLockdownStorage implements ILockdownStorage {
    @Override
    public String getString(ContentResolver resolver, String key) {
        return Settings.Global.getString(resolver, key);
    }

    @Override
    public boolean getBoolean(ContentResolver resolver, String key) {
        return Settings.Global.getInt(resolver, key, 0) != 0;
    }

    @Override
    public boolean putString(ContentResolver resolver, String key, String value) {
        return Settings.Global.putString(resolver, key, value);
    }

    @Override
    public boolean putBoolean(ContentResolver resolver, String key, boolean value) {
        return Settings.Global.putInt(resolver, key, value ? 1 : 0);
    }

    @Override
    public Uri getChangeUri(String key) {
        return Settings.Global.getUriFor(key);
    }
}
