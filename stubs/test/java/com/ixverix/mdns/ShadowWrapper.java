// Stands in for the native mDNS responder library (libsqmdns) behind com.ixverix.mdns.Wrapper's natives.
package com.ixverix.mdns;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(Wrapper.class)
public class ShadowWrapper {
    /** The library's responders that run, by the native pointer handed to their wrapper. */
    public static final Map<Long, Wrapper> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicLong nextPointer = new AtomicLong(0x1000);

    @RealObject private Wrapper real;

    @Implementation
    protected void start(Context context) {
        if (real.getNativePointer() != 0) return;
        long pointer = nextPointer.getAndAdd(0x10);
        RUNNING.put(pointer, real);
        real.setNativePointer(pointer);
    }

    @Implementation
    protected void stop() {
        end();
    }

    /** The native side ends: it forgets the responder and tells Java with a pointer of 0. */
    public void end() {
        if (RUNNING.remove(real.getNativePointer()) != null) real.setNativePointer(0);
    }
}
