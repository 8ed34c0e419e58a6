/*
 * Board configuration that creates one WifiAutoDisconnectImpl at construction and returns it on
 * every request, and reports the screen-share app as always available.
 */
package com.norletor.smartscreencast.cnfg.boards;

import android.content.Context;

/**
 * This implementation reflects current behaviour of the codebase
 *
 */

public final class BoardImpl extends BoardConfigurationBase {
    private final static String TAG = "BoardImpl";
    /**
     * Created once per BoardImpl, so its enabled flag and state stay the same across
     * getAutoDisconnector calls.
     */
    private WifiAutoDisconnectImpl autoDisconnect;

    public BoardImpl(Context context) {
        super(context);
        autoDisconnect = new WifiAutoDisconnectImpl(context);
    }

    @Override
    public MiracastWifiAutoDisconnect getAutoDisconnector() {
        return autoDisconnect;
    }

    @Override
    public boolean isScreenShareAppAvailable() {
       return true;
    }

}
