/*
 * Holds app-wide constant switches and implements BetaFlags. The auto-disconnect and
 * background-scan flags read ScBetaFeatures' mutable fields, so they reflect the latest refresh.
 * Streaming is fixed on.
 */
package com.norletor.smartscreencast.cnfg

import com.norletor.smartscreencast.cnfg.beta.BetaFlags
import com.norletor.smartscreencast.cnfg.beta.impl.ScBetaFeatures

object AppConfig : BetaFlags {
    const val TAG = "ScreenShare"

    const val DEBUG_RENDERING_LOGS = true

    /**
     * Unlike the const switches, this is a mutable static field, so it can be changed at runtime.
     */
    @JvmField
    var DEBUG_UI_LOGS = true

    const val ENABLED_ALWAYS = true

    const val USE_PROTOCOL_SELECTION = true

    const val KILL_APP_ON_NETWORK_CHANGED = false

    const val USE_AIRPLAY_BLE = false

    override fun isP2pAutodisconnectEnabled(): Boolean {
        return ScBetaFeatures.p2pAutoDisconnectEnabled
    }

    override fun isWpaBgScanEnabled(): Boolean {
        return ScBetaFeatures.wpaBgScanEnabled
    }

    /**
     * Returns a constant true, whatever ScBetaFeatures has loaded.
     */
    override fun isStreamingEnabled(): Boolean {
        return true
    }
}
