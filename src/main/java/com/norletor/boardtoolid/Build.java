package com.norletor.boardtoolid;

import com.norletor.boardtoolid.capability.v1.CapabilityQuery;

/**
 *  ToolSense API version information
 */
public class Build {
    /**
     * Integer to specify the SDK_LEVEL of the current version.
     */
    static final int CURRENT_SDK_LEVEL = 2;

    /**
     * Reads CapabilityQuery.hasToolSenseSupport on every call, so the result follows its current
     * value rather than a value fixed at load time.
     */
    public static int SDK_LEVEL() {
        // Without tool sense support only the base SDK level is available.
        return CapabilityQuery.hasToolSenseSupport ? CURRENT_SDK_LEVEL : 1;
    }
}
