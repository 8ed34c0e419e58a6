package com.norletor.smartscreencast.reflector;

/**
 * Compile-time feature switches. Being static final constants, they are inlined into callers, so
 * changing one needs a rebuild.
 */
public class ConfigReflector {

    // These static fields configure the supported features

    public static final boolean RESIZE_IF_TOUCHBACK_ON = true;

}
