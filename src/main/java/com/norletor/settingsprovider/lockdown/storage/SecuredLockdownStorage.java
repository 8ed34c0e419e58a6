package com.norletor.settingsprovider.lockdown.storage;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * Lockdown data in Settings.Secure, which is kept per user.
 */
public class SecuredLockdownStorage implements ILockdownStorage {
    @Override
    public String getString(ContentResolver resolver, String key) {
        return Settings.Secure.getString(resolver, key);
    }

    @Override
    public boolean getBoolean(ContentResolver resolver, String key) {
        return Settings.Secure.getInt(resolver, key, 0) != 0;
    }

    @Override
    public boolean putString(ContentResolver resolver, String key, String value) {
        return Settings.Secure.putString(resolver, key, value);
    }

    @Override
    public boolean putBoolean(ContentResolver resolver, String key, boolean value) {
        return Settings.Secure.putInt(resolver, key, value ? 1 : 0);
    }

    @Override
    public Uri getChangeUri(String key) {
        return Settings.Secure.getUriFor(key);
    }
}
