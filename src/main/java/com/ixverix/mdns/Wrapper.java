/*
 * Holds the native handle for a Responder; setting the handle to zero makes the responder stop and
 * drop this wrapper without calling native stop.
 */
package com.ixverix.mdns;

import android.content.Context;

public class Wrapper {
	private static final String TAG = "SQMDNS-Wrapper";

	private long nativePointer;
	private Responder responder;

	public Wrapper(Responder responder) {
		nativePointer = 0;
		this.responder = responder;
	}

	public long getNativePointer() {
		return nativePointer;
	}

	public void setNativePointer(long nativePointer) {
		this.nativePointer = nativePointer;

		if (nativePointer == 0) {
			responder.stop(true);
		}
	}

	public native void start(Context context);

	public native void stop();
}
