/*
 * Board-level settings and services the app queries: name, serial, wallpapers, software edition,
 * protocol switches, auto-disconnect and background scanning.
 */
package com.norletor.smartscreencast.cnfg.boards;

import android.net.Uri;

public interface SmartBoardConfiguration {
    /**
     * Protocols that isProtocolEnabled can be asked about, one value per casting technology.
     */
    enum Protocol {
        AIRPLAY,
        CHROMECAST,
        MIRACAST
    }

    String getBoardName();

    String getSerial();

    Uri getWallpaperUri();

    Uri getDefaultWallpaperUri();

    BoardSoftwareConfiguration getSoftwareConfiguration();

    void startWatchForBoardNameChanges();

    boolean isScreenShareAppAvailable();

    boolean isVerboseLoggingOn();

    boolean isProtocolEnabled(Protocol type);

    MiracastWifiAutoDisconnect getAutoDisconnector();

    boolean isMiracastAutoDisconnectEnabled();

    void enableWpaBgScan(boolean enable);

    boolean useWebPlayer();
}
