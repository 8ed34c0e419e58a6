package com.norletor.smartscreencast.misc.eventbus.reflector;

/**
 * Reflector was initialized.
 */
public class ReflectorInitialized {
}
