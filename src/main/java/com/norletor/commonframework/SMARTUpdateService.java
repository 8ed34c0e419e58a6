package com.norletor.commonframework;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.ISMARTAMX0UpdateService;
import android.os.ISMARTAlarmListener;
import android.os.RemoteException;
import android.util.Log;

import java.util.Locale;

/**
 * The {@link SMARTUpdateService} lets applications initiate and participate in dual partition update cycles as well
 * as schedule system alarms that will cause the device to wake up from sleep.
 */
public final class SMARTUpdateService
{
    private static final String TAG = "SMARTUpdateService";

    public static final int RTC_ALARM = 0;
    public static final int ELAPSED_REALTIME_ALARM = 1;
    public static final int INACTIVITY_ALARM = 2;
    /**
     * This is the sign bit, so the constant is negative as an int. It lies inside ALARM_CALL_MASK
     * and outside ALARM_FLAG_MASK and ALARM_TYPE_MASK.
     */
    public static final int DO_NOT_UPDATE_ALARM = 0x80000000;
    public static final int WAKEUP_ALARM = 0x100;
    public static final int CANCEL_ON_SHUTDOWN_ALARM = 0x200;
    public static final int FROM_USER_ACTIVITY_ALARM = 0x400;
    public static final int CONTINUOUS_ACTIVITY = 0x10;
    public static final int TOUCH_ACTIVITY = 0x1;
    public static final int PROXIMITY_ACTIVITY = 0x8;
    public static final int TOOL_PEN_ACTIVITY = 0x4;
    public static final int KEY_PRESS_ACTIVITY = 0x2;

    public static final int NONE_RESPONSE_CODE = 0;
    public static final int WAKEUP_RESPONSE_CODE = 1;

    /**
     * The three masks split an alarm type word without overlap: the low byte is the clock type,
     * bits 8 to 27 are flags, and the top four bits are call bits. For example WAKEUP_ALARM |
     * ELAPSED_REALTIME_ALARM is 0x101, which gives type 1 and flags 0x100.
     */
    public static final int ALARM_FLAG_MASK = 0x0FFFFF00;
    public static final int ALARM_TYPE_MASK = 0x000000FF;
    public static final int ALARM_CALL_MASK = 0xF0000000;

    /**
     * FULL_WAKE_LOCK fills the whole low byte, so getWakelockName also uses it as the mask that
     * picks out the lock level. PARTIAL_WAKE_LOCK is one value within that byte.
     */
    public static final int FULL_WAKE_LOCK = 0x000000FF;
    public static final int PARTIAL_WAKE_LOCK = 0x00000001;
    public static final int MUTE_AUDIO_WAKE_LOCK = 0x00000200;
    public static final int BLOCK_HW_BUTTONS_WAKE_LOCK = 0x00000400;

    private final Context mContext;
    private final ISMARTAMX0UpdateService mService;
    private final Binder mClientBinder = new Binder();

    /**
     * Builds a readable name from the level in the low byte, followed by the modifier bits joined
     * with '|'. For example 0x201 gives "PARTIAL|MUTE_AUDIO" and 0x400 gives "BLOCK_HW_BUTTONS".
     * Bits outside the low byte, 0x200 and 0x400 are not shown, so 0x801 gives "PARTIAL".
     */
    public static String getWakelockName(int flags)
    {
        StringBuilder sb = new StringBuilder();
        switch (flags & FULL_WAKE_LOCK)
        {
            case PARTIAL_WAKE_LOCK:
            {
                sb.append("PARTIAL");
                break;
            }
            case FULL_WAKE_LOCK:
            {
                sb.append("FULL");
                break;
            }

            case 0:
            {
                break;
            }
            // Any level other than 0, 1 or 0xFF returns at once with the whole value in hex, and
            // modifier bits are not named. For example 0x202 gives "UNKNOWN (0x00000202)".
            default:
            {
                return String.format(Locale.US, "UNKNOWN (0x%08X)", flags);
            }
        }

        if ((flags & MUTE_AUDIO_WAKE_LOCK) != 0)
        {
            if (sb.length() != 0)
            {
                sb.append('|');
            }
            sb.append("MUTE_AUDIO");
        }

        if ((flags & BLOCK_HW_BUTTONS_WAKE_LOCK) != 0)
        {
            if (sb.length() != 0)
            {
                sb.append('|');
            }
            sb.append("BLOCK_HW_BUTTONS");
        }

        // Reached only when the level is 0 and no modifier is set, so 0 gives "UNKNOWN
        // (0x00000000)".
        if (sb.length() == 0)
        {
            sb.append(String.format(Locale.US, "UNKNOWN (0x%08X)", flags));
        }

        return sb.toString();
    }

    /**
     * The service must be non-null, since every method calls it without checking. create only
     * builds an instance when it has one.
     */
    public SMARTUpdateService(Context context, ISMARTAMX0UpdateService service)
    {
        mContext = context;
        mService = service;
    }

    /**
     * As in the other send and query methods, a RemoteException is logged and reported as false.
     * Callers cannot tell a false answer from an unreachable service.
     */
    public boolean sendPendingUpdate()
    {
        try
        {
            return mService.sendPendingUpdate();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed sendPendingUpdate: ", ex);
            return false;
        }
    }

    public boolean sendPendingUserUpdate()
    {
        try
        {
            return mService.sendPendingUserUpdate();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed sendPendingUserUpdate: ", ex);
            return false;
        }
    }

    public boolean sendUpdateCompleted(boolean success)
    {
        try
        {
            return mService.sendUpdateCompleted(success);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed sendUpdateCompleted: ", ex);
            return false;
        }
    }

    public boolean sendUpdateProceed(boolean proceed)
    {
        try
        {
            return mService.sendUpdateProceed(proceed);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed sendUpdateProceed: ", ex);
            return false;
        }
    }

    public boolean sendBsqFirmwareUpdate(String filePath)
    {
        try
        {
            return mService.sendBsqFirmwareUpdate(filePath);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed sendBsqFirmwareUpdate: ", ex);
            return false;
        }
    }

    /**
     * Query if firmware once "pending" boot update has occurred, and it either successfully updated or the boot loader
     * reported the update had not completed.
     *
     * @return {@code true} if boot updates were completed (or no pending updates where detected), {@code false} if a
     *         boot update was pending but did not complete, or if the service could not be reached.
     */
    public boolean isBootUpdatesCompleted()
    {
        try
        {
            return mService.isBootUpdatesCompleted();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed isBootUpdatesCompleted: ", ex);
            return false;
        }
    }

    /**
     * Sets whether boot updates are sent automatically when this client crashes.
     */
    public void setAutoSendBootUpdatesOnCrash(boolean val)
    {
        try
        {
            // The same mClientBinder goes with this call and with sendBootUpdatesCompleted, so
            // both carry one identity per SMARTUpdateService instance. A second instance counts as
            // a different client.
            mService.setAutoSendBootUpdatesOnCrash(mClientBinder, val);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed setAutoSendBootUpdatesOnCrash: ", ex);
        }
    }

    public void sendBootUpdatesCompleted()
    {
        try
        {
            mService.sendBootUpdatesCompleted(mClientBinder);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed sendBootUpdatesCompleted: ", ex);
        }
    }

    /**
     * Query if the system is being brought down for an update.
     *
     * @return {@code true} if the system is restarting for a firmware update, {@code false} if the system is normally
     *         running.
     */
    public boolean isUpdatePowerState()
    {
        try
        {
            return mService.isUpdatePowerState();
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed isUpdatePowerState: ", ex);
            return false;
        }
    }

    /**
     * Creates a new wake lock with the given flags and tag for controlling the wake lock.
     *
     * @param flags flags controlling the lock, such as if the lock will prevent sleep or not.
     * @param tag a tag indicating the source of the lock, for use when debugging.
     *
     * @return a new wake lock; acquiring it will prevent sleep.
     */
    public WakeLock newWakeLock(int flags, String tag)
    {
        // The lock is tied to this context's package name and makes no remote call until it is
        // acquired.
        return new WakeLock(mService, flags, tag, mContext.getPackageName());
    }

    public boolean isWakeLockHeld(int flags)
    {
        try
        {
            return mService.isWakeLockHeld(flags);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed isWakeLockHeld: ", ex);
            return false;
        }
    }

    public void setWakeLockChangeAlarm(int flags, AlarmListener listener)
    {
        try
        {
            // A null listener throws NullPointerException here, outside the catch. The service is
            // given the stub held inside the listener.
            mService.setWakeLockChangeAlarm(flags, listener.mListener);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed set wake lock alarm: " + flags, ex);
        }
    }

    public void setWakeLockChangeAlarm(AlarmListener listener)
    {
        // -1 has all 32 bits set, so every flag is selected.
        setWakeLockChangeAlarm(-1, listener);
    }

    public void cancelWakeLockChangeAlarm(AlarmListener listener)
    {
        try
        {
            mService.cancelWakeLockChangeAlarm(listener.mListener);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed set wake lock alarm: ", ex);
        }
    }

    /**
     * Set an alarm.
     *
     * @param type the type of alarm to occur this is a bit mask combination of one of the types {@link #RTC_ALARM} or
     *        {@link #ELAPSED_REALTIME_ALARM} or'd with optional flags such as {@link #WAKEUP_ALARM} or
     *        {@link #CANCEL_ON_SHUTDOWN_ALARM}
     * @param triggerAtMillis the time at which the alarm should trigger, in the clock given by the alarm type.
     * @param tag a unique user defined string identifying the alarm.
     * @param listener a listener to be called back when the alarm triggers.
     */
    public void setAlarm(int type, long triggerAtMillis, String tag, AlarmListener listener)
    {
        try
        {
            // The listener's stub identifies the alarm to the service, so cancelAlarm must be
            // given this same AlarmListener object.
            mService.setAlarmListener(type, triggerAtMillis, listener.mListener, tag, mContext.getPackageName());
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed set alarm: ", ex);
        }
    }

    public void setInactivityAlarm(int type, int inactivityTypes, long delay, String tag, AlarmListener listener)
    {
        try
        {
            mService.setInactivityAlarmListener(type, inactivityTypes, delay, listener.mListener, tag,
                mContext.getPackageName());
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed set inactivity alarm: ", ex);
        }
    }

    public void cancelAlarm(AlarmListener listener)
    {
        try
        {
            mService.cancelAlarmListener(listener.mListener);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed cancel alarm: ", ex);
        }
    }

    /**
     * Set an alarm.
     *
     * @param type the type of alarm to occur this is a bit mask combination of one of the types {@link #RTC_ALARM} or
     *        {@link #ELAPSED_REALTIME_ALARM} or'd with optional flags such as {@link #WAKEUP_ALARM} or
     *        {@link #CANCEL_ON_SHUTDOWN_ALARM}
     * @param triggerAtMillis the time at which the alarm should trigger, in the clock given by the alarm type.
     * @param tag a unique user defined string identifying the alarm.
     * @param operation an operation to be triggered when the alarm activates.
     */
    public void setAlarm(int type, long triggerAtMillis, String tag, SMARTPendingIntent operation)
    {
        try
        {
            mService.setAlarmOperation(type, triggerAtMillis, operation, tag, mContext.getPackageName());
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed set alarm: ", ex);
        }
    }

    public void setInactivityAlarm(int type, int inactivityTypes, long delay, String tag, SMARTPendingIntent operation)
    {
        try
        {
            mService.setInactivityAlarmOperation(type, inactivityTypes, delay, operation, tag,
                mContext.getPackageName());
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed set inactivity alarm: ", ex);
        }
    }

    public void cancelAlarm(SMARTPendingIntent operation)
    {
        try
        {
            mService.cancelAlarmOperation(operation);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed cancel alarm: ", ex);
        }
    }

    /**
     * Gets the next scheduled time the alarm will fire.
     *
     * @param operation alarm to check next scheduled time.
     *
     * @return the next time the alarm will be triggered, or -1 if the service could not be reached.
     */
    public long getAlarmScheduledTime(SMARTPendingIntent operation)
    {
        try
        {
            return mService.getAlarmScheduledTime(operation);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed cancel alarm: ", ex);
            // -1 stands only for a failed call. Any value from the service is passed through
            // unchanged.
            return -1;
        }
    }

    /**
     * Notify the system that it is about to go to sleep.
     *
     * @param reason the reason the system is going to sleep.
     */
    public void onBeforeSleep(int reason)
    {
        try
        {
            mService.onBeforeSleep(reason);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed handle before sleep: ", ex);
        }
    }

    /**
     * Notify the system that the user is active.
     *
     * @param types a bit mask of user activity types, such as {@link #TOUCH_ACTIVITY} or
     *        {@link #KEY_PRESS_ACTIVITY}.
     */
    public void triggerUserActivity(int types)
    {
        try
        {
            mService.triggerUserActivity(types);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed trigger user activity: ", ex);
        }
    }

    /**
     * Subscribe to a set of event types delivered to the given listener.
     *
     * @param types a bit mask of the event types or'd together.
     * @param listener the listener to be called back when user activity of the given types occurs.
     */
    public void subscribeUserActivity(int types, AlarmListener listener)
    {
        try
        {
            mService.subscribeUserActivity(types, listener.mListener);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed subscribe user activity: " + types, ex);
        }
    }

    /**
     * Remove the listener from user activity subscriptions.
     *
     * @param listener an existing listener.
     */
    public void unsubscribeUserActivity(AlarmListener listener)
    {
        try
        {
            mService.unsubscribeUserActivity(listener.mListener);
        }
        catch (RemoteException ex)
        {
            Log.e(TAG, "Failed unsubscribe user activity: ", ex);
        }
    }

    public static SMARTUpdateService create(Context ctx)
    {
        // If no such service is registered, getSystemService returns null and asInterface then
        // yields null, so create returns null instead of throwing. The cast throws
        // ClassCastException if the registered object is not a binder.
        final ISMARTAMX0UpdateService service = ISMARTAMX0UpdateService.Stub.asInterface((IBinder) ctx
            .getSystemService("SMARTAMX0UpdateService"));

        return service != null ? new SMARTUpdateService(ctx, service) : null;
    }

    /**
     * A listener to be called back when an alarm is triggered.
     */
    public static abstract class AlarmListener
    {
        /**
         * This stub is created before the constructor assigns mHandler. It reads mHandler only
         * when a callback arrives, and by then construction is complete.
         */
        private final ISMARTAlarmListener.Stub mListener = new ISMARTAlarmListener.Stub()
        {
            @Override
            public final void onAlarm()
            {
                // Without a handler, onAlarm runs on a binder thread and may overlap other
                // callbacks. Implementations must then do their own synchronization and return
                // promptly.
                if (mHandler != null)
                {
                    // dispatch to the handler's thread
                    mHandler.post(mAlarmRunnable);
                }
                else
                {
                    // use binder thread
                    mAlarmRunnable.run();
                }
            }
        };

        private final Handler mHandler;

        private final Runnable mAlarmRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                onAlarm();
            }
        };

        /**
         * Simple constructor. Alarm callbacks will happen on a binder thread.
         */
        public AlarmListener()
        {
            mHandler = null;
        }

        /**
         * Constructor that causes delivery of alarms to happen on the handlers thread.
         *
         * @param handler to deliver alarm to.
         */
        public AlarmListener(Handler handler)
        {
            mHandler = handler;
        }

        /**
         * Implement this method to get callbacks for triggered alarms.
         */
        public abstract void onAlarm();
    }

    /**
     * A wake lock that will keep the device awake until explicitly released. The wake lock may be acquired multiple
     * times but each acquire must have a matching release or the wake lock is leaked.
     */
    public static final class WakeLock
    {
        private final ISMARTAMX0UpdateService mService;
        /**
         * mToken names this lock to the service and is also the monitor guarding mCount, mHeld and
         * mHandler.
         */
        private final IBinder mToken = new Binder();
        private final int mFlags;
        private final String mTag;
        private final String mPackageName;

        private Handler mHandler;
        private final Runnable mReleaseRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                release();
            }
        };
        /**
         * mCount is the number of outstanding acquires. The service lock is taken only when the
         * count goes from 0 to 1 and returned when it goes from 1 to 0, and mHeld records whether
         * it is taken.
         */
        private int mCount;
        private boolean mHeld;

        private WakeLock(ISMARTAMX0UpdateService powerService, int flags, String tag, String packageName)
        {
            mService = powerService;
            mFlags = flags;
            mTag = tag;
            mPackageName = packageName;
        }

        /**
         * Returns the service lock if the object is collected while still held. Under Java's
         * finalizer rules, the RuntimeException thrown below is ignored by the collector.
         */
        @Override
        protected void finalize()
        {
            synchronized (mToken)
            {
                if (mHeld)
                {
                    Log.wtf(TAG, "WakeLock finalized while still held: " + mTag);
                    try
                    {
                        mService.releaseWakeLock(mToken);
                    }
                    catch (RemoteException ex)
                    {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }

        /**
         * Acquire the wake lock, preventing the device from sleeping.
         */
        public void acquire()
        {
            synchronized (mToken)
            {
                acquireLocked();
            }
        }

        /**
         * Acquire the wake lock, preventing the device from sleeping, and release it on the given handler after the
         * given timeout.
         */
        public void acquire(Handler handler, long releaseTimeoutMS)
        {
            // Each call counts as one acquire, but only the latest timed release stays pending and
            // any earlier one is removed. Two timed acquires therefore leave the count at 1 after
            // the timeout. The handler must be non-null.
            synchronized (mToken)
            {
                acquireLocked();
                if (mHandler != null)
                {
                    mHandler.removeCallbacks(mReleaseRunnable);
                }

                mHandler = handler;
                handler.postDelayed(mReleaseRunnable, releaseTimeoutMS);
            }
        }

        /**
         * Release the wake lock, potentially allowing the device to sleep.
         */
        public void release()
        {
            synchronized (mToken)
            {
                releaseLocked();
            }
        }

        /**
         * Query if the wake lock is currently being held, preventing the device from going to sleep.
         *
         * @return {@code true} if the latch is being held, {@code false} if it has been released to allow sleep.
         */
        public boolean isHeld()
        {
            synchronized (mToken)
            {
                return mHeld;
            }
        }

        /**
         * Set the held state of the wake lock, preventing the device from sleeping.
         *
         * @param held true will latch the device on, false will allow it to sleep.
         */
        public void setHeldState(boolean held)
        {
            synchronized (mToken)
            {
                // Acts only when the state changes. Forcing mCount to 1 lets a single release
                // bring it to zero however many acquires are outstanding.
                if (mHeld != held)
                {
                    if (held)
                    {
                        acquireLocked();
                    }
                    else
                    {
                        mCount = 1;
                        releaseLocked();
                    }
                }
            }
        }

        private void acquireLocked()
        {
            // Only the first acquire contacts the service. A timed release left pending from an
            // earlier cycle is cancelled so it cannot undo this acquire.
            if ((mCount++ == 0))
            {
                if (mHandler != null)
                {
                    mHandler.removeCallbacks(mReleaseRunnable);
                }

                try
                {
                    mService.acquireWakeLock(mToken, mFlags, mTag, mPackageName);
                }
                catch (RemoteException ex)
                {
                    throw new RuntimeException(ex);
                }

                mHeld = true;
            }
        }

        private void releaseLocked()
        {
            // The last release cancels any pending timed release, which would otherwise decrement
            // a count that has already reached zero.
            if (--mCount == 0)
            {
                if (mHandler != null)
                {
                    mHandler.removeCallbacks(mReleaseRunnable);
                }

                if (mHeld)
                {
                    try
                    {
                        mService.releaseWakeLock(mToken);
                    }
                    catch (RemoteException ex)
                    {
                        throw new RuntimeException(ex);
                    }

                    mHeld = false;
                }
            }

            // A release with no matching acquire is reported here, after the count has already
            // gone below zero.
            if (mCount < 0)
            {
                throw new RuntimeException("WakeLock under-locked " + mTag);
            }
        }
    }
}
