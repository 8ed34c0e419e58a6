/*
 * Lifecycle observer that ties the reflector's running state to the started period of its owner.
 * ON_START takes the multicast lock and creates and starts the reflector if it is not running.
 * ON_STOP releases the lock, then stops and destroys the reflector. The isVisible flag is true
 * between ON_START and ON_STOP and lets onNetworkChanged restart the reflector only while the
 * owner is started.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorLifecycle;

class LifecycleMainActivityScope extends ReflectorLifecycle {
    private static final String TAG = "LifecycleActivityScope";

    /**
     * Set on ON_START and cleared on ON_STOP; ON_RESUME, ON_PAUSE and ON_DESTROY leave it
     * unchanged.
     */
    private boolean isVisible = false;

    public LifecycleMainActivityScope(ReflectorInterface reflector) {
        super(reflector);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.d(TAG, "MainActivityObserver:onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(TAG, "MainActivityObserver:onStart");
        isVisible = true;
        reflector.setMulticastLock(true);
        if (!reflector.isStarted()) reflector.createAndStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d(TAG, "MainActivityObserver:onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.d(TAG, "MainActivityObserver:onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.d(TAG, "MainActivityObserver:onStop");
        isVisible = false;
        // Mirrors onStart in reverse. Because the reflector is destroyed here, the next ON_START
        // finds isStarted false and goes through createAndStart again.
        reflector.setMulticastLock(false);
        reflector.reflectorStop();
        reflector.destroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.d(TAG, "MainActivityObserver:onDestroy");
    }


    @Override
    public void onAppCreate(Context context) {
    }


    @Override
    public void onMainActivityCreate(LifecycleOwner activity) {
        Log.d(TAG, "onMainActivityCreate");
    }


    @Override
    public void onNetworkChanged() {
        Log.d(TAG, "onNetworkChanged()");
        // Both conditions are needed to restart. When the reflector is stopped and the owner is
        // not started, the else branch still runs and forwards a network-change notification
        // through the Reflector singleton.
        if (!reflector.isStarted() && isVisible) {
            Log.i(TAG, "onNetworkChanged() starting reflector");
            reflector.createAndStart();
        } else {
            Log.d(TAG, "onNetworkChanged() notifyReflectorAboutNetChanges");
            Reflector.getInstance().notifyReflectorAboutNetChanges();
        }
    }
}
