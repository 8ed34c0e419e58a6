/*
 * Looks up a settings system service by name, wraps its binder interface and turns its remote
 * answers into plain strings, with a fixed "N/A" for a null answer or a failed call. Instances
 * exist only through create, which returns null rather than a wrapper around a missing service.
 */
package com.norletor.commonframework;

import android.content.Context;
import android.os.IBinder;
import android.os.ISMARTSettingsService;
import android.os.RemoteException;
import android.util.Log;

/**
 * The board's own settings, as the settings service reports them.
 */
public final class SMARTBoardSettings {
    private static final String TAG = "SMARTBoardSettings";
    public static final String NOT_AVAILABLE = "N/A";

    private final ISMARTSettingsService mService;

    private SMARTBoardSettings(ISMARTSettingsService service) {
        mService = service;
    }

    /**
     * Returns null when the board has no settings service.
     */
    public static SMARTBoardSettings create(Context context) {
        // getSystemService returns null when no service has that name, and asInterface then yields
        // null, which the next line turns into a null result.
        ISMARTSettingsService service = ISMARTSettingsService.Stub.asInterface(
                (IBinder) context.getSystemService("SMARTSettingsService"));
        return service != null ? new SMARTBoardSettings(service) : null;
    }

    /**
     * The panel's device type, or "N/A" when the service cannot tell.
     */
    public String getDeviceType() {
        try {
            String type = mService.getDeviceType();
            return type != null ? type : NOT_AVAILABLE;
        } catch (RemoteException e) {
            Log.e(TAG, "Failed getDeviceType: ", e);
            return NOT_AVAILABLE;
        }
    }
}
