/*
 * Keeps the screen awake during mirroring by holding a full wake lock obtained from
 * SMARTUpdateService. aquire takes the lock if it is not already held. release drops it at once
 * when Reflector reports no clients; otherwise it schedules wakelockChecker one minute later, and
 * the checker releases the lock only if the client list is empty by then. Each release call
 * replaces any check that is still pending.
 */
package com.norletor.smartscreencast.misc;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norletor.commonframework.SMARTUpdateService;
import com.norletor.smartscreencast.reflectorhost.Reflector;

public class ScreenWakeLockManager {
    private static final String TAG = "ScreenWakeLockManager";
    private static final String WAKELOCK_TAG = "ScreencastMirroring:wakelock";
    private static final long TIME_FOR_WAKELOCK_CHECKER = 60 * 1000; // one minute

    private SMARTUpdateService.WakeLock wakeLock;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the manager; that thread must have a looper or the constructor throws.
     */
    private final Handler handler = new Handler();
    /**
     * Does not reschedule itself, so if clients remain when it runs, the lock stays held until the
     * next call to release.
     */
    private final Runnable wakelockChecker = () -> {
        if (Reflector.getInstance().getClients().size() == 0) {
            Log.d(TAG, "Call release wakelock from wakelockChecker");
            releaseWakeLock();
        }
    };

    public ScreenWakeLockManager(Context context) {
        SMARTUpdateService updService = SMARTUpdateService.create(context);
        // When the service cannot be created, wakeLock stays null and aquire, release and
        // releaseWakeLock all do nothing.
        if (updService != null)
            wakeLock = updService.newWakeLock(SMARTUpdateService.FULL_WAKE_LOCK, WAKELOCK_TAG);
    }

    public void aquire() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            Log.d(TAG, "WakeLock was aquired");
        }
    }

    public void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            if (Reflector.getInstance().getClients().size() == 0) {
                releaseWakeLock();
            } else {
                // remove checker if needed
                handler.removeCallbacks(wakelockChecker);
                // start one more checker handler
                handler.postDelayed(wakelockChecker, TIME_FOR_WAKELOCK_CHECKER);
            }
        }
    }

    private void releaseWakeLock()
    {
        // Cancels any pending check so it cannot run after the lock has already been dropped.
        handler.removeCallbacks(wakelockChecker);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.d(TAG, "Release wakelock, no more active connections");
        }
    }
}
