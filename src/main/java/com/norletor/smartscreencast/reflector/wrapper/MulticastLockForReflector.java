/*
 * Keeps Wi-Fi delivering multicast packets to the app for as long as the lock is held; Wi-Fi
 * otherwise filters them. aquire builds an instance with the lock already taken, and release drops
 * it.
 */
package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

class MulticastLockForReflector {

    private static final String TAG = "ReflMulticastLock";

    private WifiManager.MulticastLock lock;

    private MulticastLockForReflector() { }

    public static MulticastLockForReflector aquire(Context context) {
        MulticastLockForReflector multiLock = new MulticastLockForReflector();

        WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        multiLock.lock = wmgr.createMulticastLock("SmartScreenShare");
        // Reference counted: the lock stays held until release has run as often as acquire.
        multiLock.lock.setReferenceCounted(true) ;
        multiLock.lock.acquire();
        Log.i(TAG, "MulticastLockForReflector for Reflector acquired");

        return multiLock;
    }

    public void release() {
        if (lock != null) {
            lock.release();
            Log.i(TAG, "MulticastLockForReflector for Reflector released");
        }
    }
}
