/*
 * Lifecycle observer that tracks whether the lifecycle it is registered on is resumed, and uses
 * this to decide when to ask the app to start the reflector. Reflector.onAppCreate builds it
 * around the same implementation it hands to that implementation's onAppCreate. The isVisible flag
 * is raised on ON_RESUME and cleared on ON_STOP and ON_DESTROY. onAppCreate reads the flag, while
 * onNetworkChanged reads the reflector's started state; both request a start by posting
 * CheckReflectorStatusAndStart on the app event bus.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.eventbus.reflector.CheckReflectorStatusAndStart;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorLifecycle;

class LifecycleImmortalScope extends ReflectorLifecycle {
    private static final String TAG = "LifecycleImmortalScope";

    /**
     * Starts false, so onAppCreate posts nothing unless an ON_RESUME has already arrived before
     * it.
     */
    private boolean isVisible = false;

    public LifecycleImmortalScope(ReflectorInterface reflector) {
        super(reflector);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.d(TAG, "MainActivityObserver:onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(TAG, "MainActivityObserver:onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        isVisible = true;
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
        // Turning Miracast off goes through the Reflector singleton, not the inherited reflector
        // field; the singleton forwards it only when its impl is non-null.
        Reflector.getInstance().enableMiracast(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.d(TAG, "MainActivityObserver:onDestroy");
        isVisible = false;
    }


    @Override
    public void onAppCreate(Context context) {
        Log.d(TAG, "onAppCreate");
        // The start is requested by an event rather than by calling createAndStart directly.
        if(isVisible) {
            Log.i(TAG, "onAppCreate sending event CheckReflectorStatusAndStart");
            ScreenShareApp.getEventBus().send(new CheckReflectorStatusAndStart());
        }
    }


    @Override
    public void onMainActivityCreate(LifecycleOwner activity) {
        Log.d(TAG, "onMainActivityCreate");
    }


    @Override
    public void onNetworkChanged() {
        Log.d(TAG, "onNetworkChanged()");
        // No visibility check here: a stopped reflector always leads to a start request, whatever
        // isVisible holds.
        if (!reflector.isStarted()) {
            Log.i(TAG, "onNetworkChanged() starting reflector");
            ScreenShareApp.getEventBus().send(new CheckReflectorStatusAndStart());
        } else {
            Log.d(TAG, "onNetworkChanged() notifyReflectorAboutNetChanges");
            Reflector.getInstance().notifyReflectorAboutNetChanges();
        }
    }
}
