/*
 * Namespace class that holds only the nested behaviour enum.
 */
package com.norletor.commoncommandbar.ipc;

/**
 * Values shared with the bar service.
 */
public class IPCValues {

    /**
     * Bar behaviour an app asks for in its manifest meta-data
     * (com.norletor.commoncommandbar.behavior), matched by upper-case name.
     */
    public enum BehaviorManifestValues {
        /**
         * Upper-case constant names let an upper-cased manifest string match a constant directly
         * by name.
         */
        HIDE,
        MINIMIZE,
        SHIFT
    }
}
