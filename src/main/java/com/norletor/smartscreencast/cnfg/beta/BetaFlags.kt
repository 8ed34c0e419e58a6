/*
 * Gives read access to the beta feature switches; AppConfig implements it.
 */
package com.norletor.smartscreencast.cnfg.beta

interface BetaFlags {
    fun isP2pAutodisconnectEnabled(): Boolean
    fun isWpaBgScanEnabled(): Boolean
    fun isStreamingEnabled(): Boolean
}
