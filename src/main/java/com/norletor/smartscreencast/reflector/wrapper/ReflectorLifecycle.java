/*
 * Base for lifecycle observers that drive a ReflectorInterface at app creation, main-activity
 * creation and network changes. The private no-argument constructor makes subclasses supply the
 * reflector.
 */
package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class ReflectorLifecycle implements LifecycleObserver {
    protected ReflectorInterface reflector;

    private ReflectorLifecycle(){}

    public ReflectorLifecycle(ReflectorInterface reflector){
        this.reflector = reflector;
    }

    public abstract void onAppCreate(Context context);

    public abstract void onMainActivityCreate(LifecycleOwner mainActivity);

    public abstract void onNetworkChanged();
}
