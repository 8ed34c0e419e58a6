/*
 * Tells whether the calling process runs as Android user 0, the system user, by checking
 * UserHandle.myUserId().
 */
package com.norletor.settingsprovider;

import android.os.UserHandle;

public final class SettingsProviderUtils {
    private SettingsProviderUtils() {
    }

    /**
     * True in the board's first (system) user, the one that owns shared, board-wide data.
     */
    public static boolean isDefaultUser() {
        return UserHandle.myUserId() == 0;
    }
}
