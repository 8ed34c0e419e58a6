/*
 * A single public static flag that any caller in the process can read or overwrite.
 */
package com.norletor.boardtoolid.capability.v1;

/**
 * Capabilities of the board's touch hardware. Tool sense (tool identification by the panel) is
 * off unless set.
 */
public class CapabilityQuery {
    public static boolean hasToolSenseSupport = false;
}
