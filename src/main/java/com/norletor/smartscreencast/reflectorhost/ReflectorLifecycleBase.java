/*
 * Logs each activity lifecycle event and ties two pieces of state to the resume/stop pair: a
 * visibility flag and the reflector's multicast lock. onResume sets the flag and takes the lock,
 * and onStop clears both. onNetworkChanged reads the flag to decide between starting the reflector
 * and only forwarding the network change to it. Subclasses supply the log tag through getTag and
 * may extend the lifecycle callbacks.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorLifecycle;

/**
 * Common implementation of {@link ReflectorLifecycle}, used by all variants.
 */
abstract class ReflectorLifecycleBase extends com.norletor.smartscreencast.reflector.wrapper.ReflectorLifecycle {
    // Whether the main activity is visible.
    private boolean isVisible = false;


    public ReflectorLifecycleBase(ReflectorInterface reflector) {
        super(reflector);
    }

    /**
     * Children need to provide implementation of their own
     */
    protected abstract String getTag();


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.d(getTag(), "ReflectorLifecycleBase:onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(getTag(), "ReflectorLifecycleBase:onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d(getTag(), "ReflectorLifecycleBase:onResume");
        // Set here and cleared only in onStop, not onPause, so a paused but still started activity
        // counts as visible.
        isVisible = true;

        // The multicast lock is only held while the main activity is visible.
        reflector.setMulticastLock(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.d(getTag(), "ReflectorLifecycleBase:onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.d(getTag(), "ReflectorLifecycleBase:onStop");
        // Cleared on stop so that a network change arriving while the activity is in the
        // background never starts the reflector.
        isVisible = false;
        reflector.setMulticastLock(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.d(getTag(), "ReflectorLifecycleBase:onDestroy");
    }

    @Override
    public void onAppCreate(Context context) {
        // By default do nothing
    }

    @Override
    public void onMainActivityCreate(LifecycleOwner activity) {
        Log.d(getTag(), "onMainActivityCreate");
    }

    @Override
    public void onNetworkChanged() {
        Log.d(getTag(), "onNetworkChanged()");
        // The else branch covers both an already started reflector and a stopped, invisible one.
        // For example, a network change after onStop with the reflector not started only calls
        // notifyReflectorAboutNetChanges.
        if (!reflector.isStarted() && isVisible) {
            Log.i(getTag(), "onNetworkChanged() starting reflector");
            reflector.createAndStart();
        } else {
            Log.d(getTag(), "onNetworkChanged() notifyReflectorAboutNetChanges");
            reflector.notifyReflectorAboutNetChanges();
        }
    }
}
