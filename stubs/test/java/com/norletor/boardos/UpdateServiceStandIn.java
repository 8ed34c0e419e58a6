package com.norletor.boardos;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.ISMARTAMX0UpdateService;
import android.os.ISMARTAlarmListener;
import android.os.RemoteException;
import android.os.SystemClock;

import com.norletor.commonframework.SMARTPendingIntent;
import com.norletor.commonframework.SMARTUpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the board OS's update service ("SMARTAMX0UpdateService"): it keeps the wake locks,
 * alarms and inactivity alarms it is given and fires them on the test's clock (fireDueAlarms).
 * Update-cycle calls answer false. Register it as the system service of that name.
 */
public class UpdateServiceStandIn extends ISMARTAMX0UpdateService.Stub {
    private final Map<IBinder, Integer> wakeLocks = new HashMap<>();
    private final List<Alarm> alarms = new ArrayList<>();

    private static final class Alarm {
        int type;
        long triggerAt;
        long delay = -1;
        int activityTypes;
        ISMARTAlarmListener listener;
        SMARTPendingIntent operation;
    }

    public int getWakeLockCount() {
        return wakeLocks.size();
    }

    /**
     * Fires (and drops) every alarm whose time has come; returns how many fired.
     */
    public int fireDueAlarms() throws PendingIntent.CanceledException, RemoteException {
        List<Alarm> due = new ArrayList<>();
        for (Iterator<Alarm> it = alarms.iterator(); it.hasNext(); ) {
            Alarm a = it.next();
            if (now(a.type) >= a.triggerAt) {
                due.add(a);
                it.remove();
            }
        }
        for (Alarm a : due) {
            if (a.listener != null) {
                a.listener.onAlarm();
            } else {
                a.operation.getPendingIntent().send();
            }
        }
        return due.size();
    }

    private static long now(int type) {
        return (type & SMARTUpdateService.ALARM_TYPE_MASK) == SMARTUpdateService.RTC_ALARM
                ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
    }

    private void add(int type, long triggerAt, long delay, int activityTypes, ISMARTAlarmListener listener,
                     SMARTPendingIntent operation) {
        remove(listener, operation);
        Alarm a = new Alarm();
        a.type = delay >= 0 ? SMARTUpdateService.ELAPSED_REALTIME_ALARM : type;
        a.triggerAt = delay >= 0 ? SystemClock.elapsedRealtime() + delay : triggerAt;
        a.delay = delay;
        a.activityTypes = activityTypes;
        a.listener = listener;
        a.operation = operation;
        alarms.add(a);
    }

    private Alarm find(ISMARTAlarmListener listener, SMARTPendingIntent operation) {
        for (Alarm a : alarms) {
            if (listener != null ? a.listener != null && a.listener.asBinder() == listener.asBinder()
                    : a.operation != null && a.operation.getPendingIntent().equals(operation.getPendingIntent())) {
                return a;
            }
        }
        return null;
    }

    private void remove(ISMARTAlarmListener listener, SMARTPendingIntent operation) {
        alarms.remove(find(listener, operation));
    }

    @Override public void acquireWakeLock(IBinder lock, int flags, String tag, String packageName) { wakeLocks.put(lock, flags); }
    @Override public void releaseWakeLock(IBinder lock) { wakeLocks.remove(lock); }

    @Override
    public boolean isWakeLockHeld(int type) {
        for (int flags : wakeLocks.values()) {
            if ((flags & type) != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlarmListener(int type, long triggerAtMillis, ISMARTAlarmListener listener, String tag, String packageName) {
        add(type, triggerAtMillis, -1, 0, listener, null);
    }

    @Override
    public void setAlarmOperation(int type, long triggerAtMillis, SMARTPendingIntent operation, String tag, String packageName) {
        add(type, triggerAtMillis, -1, 0, null, operation);
    }

    @Override
    public void setInactivityAlarmListener(int type, int flags, long delayMillis, ISMARTAlarmListener listener, String tag, String packageName) {
        add(type, 0, delayMillis, flags, listener, null);
    }

    @Override
    public void setInactivityAlarmOperation(int type, int flags, long delayMillis, SMARTPendingIntent operation, String tag, String packageName) {
        add(type, 0, delayMillis, flags, null, operation);
    }

    @Override public void cancelAlarmListener(ISMARTAlarmListener listener) { remove(listener, null); }
    @Override public void cancelAlarmOperation(SMARTPendingIntent operation) { remove(null, operation); }

    @Override
    public long getAlarmScheduledTime(SMARTPendingIntent operation) {
        Alarm a = find(null, operation);
        return a != null ? a.triggerAt : 0;
    }

    /**
     * User activity of a watched type restarts an inactivity alarm's delay.
     */
    @Override
    public void triggerUserActivity(int type) {
        for (Alarm a : alarms) {
            if (a.delay >= 0 && (a.activityTypes & type) != 0) {
                a.triggerAt = SystemClock.elapsedRealtime() + a.delay;
            }
        }
    }

    @Override public void setWakeLockChangeAlarm(int type, ISMARTAlarmListener listener) { }
    @Override public void cancelWakeLockChangeAlarm(ISMARTAlarmListener listener) { }
    @Override public void subscribeUserActivity(int type, ISMARTAlarmListener listener) { }
    @Override public void unsubscribeUserActivity(ISMARTAlarmListener listener) { }
    @Override public void onBeforeSleep(int reason) { }
    @Override public void setAutoSendBootUpdatesOnCrash(IBinder token, boolean enabled) { }
    @Override public void sendBootUpdatesCompleted(IBinder token) { }
    @Override public boolean isBootUpdatesCompleted() { return false; }
    @Override public boolean isUpdatePowerState() { return false; }
    @Override public boolean sendBsqFirmwareUpdate(String firmware) { return false; }
    @Override public boolean sendPendingUpdate() { return false; }
    @Override public boolean sendPendingUserUpdate() { return false; }
    @Override public boolean sendUpdateCompleted(boolean success) { return false; }
    @Override public boolean sendUpdateProceed(boolean proceed) { return false; }
}
