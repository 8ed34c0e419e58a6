/*
 * Non-instantiable holder that re-exports the platform's current-user handle under this library's
 * name.
 */
package com.norletor.commonframework;

import android.os.UserHandle;

/**
 * User handles for the board's own libraries.
 */
public final class SMARTUserHandle {
    /**
     * The user in the foreground.
     */
    public static final UserHandle CURRENT = UserHandle.CURRENT;

    private SMARTUserHandle() {
    }
}
