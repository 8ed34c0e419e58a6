// Stand-in for the board the app runs on: its build fingerprint and its video decoder.
package com.norletor.smartscreencast.host;

import com.norletor.smartscreencast.reflectorhost.Reflector;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the board the app runs on: before the app is created it reports a board's build
 * fingerprint, so Reflector picks ReflectorSquirrels (the native library's stand-in answers its
 * natives), and it offers its H.264 decoder to MediaCodec.
 */
public final class BoardHost {

    public static final String FINGERPRINT = "norletor/board/board:11/RKQ1/1:user/release-keys";

    private BoardHost() {
    }

    public static void boot() {
        ShadowBuild.setFingerprint(FINGERPRINT);
        AvcBoardDecoder.register();
        renewReflector();
    }

    /** Back to Robolectric's own fingerprint and the reflector it picks, for later tests of the sandbox. */
    public static void shutdown() {
        ShadowBuild.setFingerprint("robolectric");
        renewReflector();
    }

    private static void renewReflector() {
        ReflectionHelpers.setStaticField(Reflector.class, "instance", ReflectionHelpers.callConstructor(Reflector.class));
    }
}
