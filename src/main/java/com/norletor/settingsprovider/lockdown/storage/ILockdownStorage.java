package com.norletor.settingsprovider.lockdown.storage;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Where the lockdown data is kept. The put methods return false when the value was not stored.
 */
public interface ILockdownStorage {
    String getString(ContentResolver resolver, String key);

    boolean getBoolean(ContentResolver resolver, String key);

    boolean putString(ContentResolver resolver, String key, String value);

    boolean putBoolean(ContentResolver resolver, String key, boolean value);

    /**
     * The Uri observers are told on when the key changes.
     */
    Uri getChangeUri(String key);
}
