package com.norletor.smartscreencast.cnfg;

/**
 * AppConfigBase.<br/>
 *
 * Stores package-level application info
 * related to behaviour and UI looks
 * alterations which used application wide.
 *
 */
class AppConfigBase {

    //
    // Debug Flags
    //

    public static final boolean DEBUG_UI_LOGS = true;
    /**
     * Both debug flags are compile-time constants, so any block guarded by one of them is left out
     * of the build when the flag is set to false.
     */
    public static final boolean DEBUG_RENDERING_LOGS = true;

    //
    // Feature Flags
    //

    /** Quick Flag to turn on a feature */
    public static final boolean ENABLED_ALWAYS = true;

    //@formatter:off
    /** Kill the app upon network changes.*/
    public static final boolean KILL_APP_ON_NETWORK_CHANGED = false;

    /** USE Platform BLE support for AirPlay Server. */
    public static final boolean USE_AIRPLAY_BLE = false;

    /** Providing of Traditional MirrorOps Casting to select Websocket or HLS. */
    public static final boolean USE_PROTOCOL_SELECTION = true;

    //@formatter:on

    /**
     * Used for Debug Logs
     */
    public static final String TAG = "ScreenShare";
}
