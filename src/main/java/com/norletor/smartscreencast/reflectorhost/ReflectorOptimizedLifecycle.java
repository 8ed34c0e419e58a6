/*
 * On each resume, starts the reflector if it is not running and turns on AirPlay and Chromecast
 * when the settings enable them. On each stop, it turns the same protocols off. The settings are
 * read through the context taken in onMainActivityCreate, so that call must come before the first
 * resume or stop. The settings are read again at stop time, not remembered from resume.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.norletor.smartscreencast.cnfg.boards.SmartBoardConfiguration;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

/**
 * Implementation of {@link ReflectorLifecycleBase} that enables the configured protocols
 * while the main activity is in the foreground.
 */
class ReflectorOptimizedLifecycle extends ReflectorLifecycleBase {
    private static final String TAG = "ReflectorOptimizedLifecycle";
    /**
     * Set only in onMainActivityCreate and null until then. Both settings lookups depend on it.
     */
    private Context context;

    public ReflectorOptimizedLifecycle(ReflectorInterface reflector) {
        super(reflector);

        Log.i(getTag(), "creating ReflectorOptimizedLifecycle");
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d(getTag(), "onResume");
        // Calling super first sets the visibility flag and takes the multicast lock before the
        // reflector is started below.
        super.onResume();

        // Guards against a second start when the reflector is already running, for example after
        // the base class's onNetworkChanged has started it.
        if (!reflector.isStarted()) {
            reflector.createAndStart();
        }
        boolean airplayEnabled = ScreencastSettingsProvider.isProtocolEnabled(
                context, SmartBoardConfiguration.Protocol.AIRPLAY);
        if (airplayEnabled) {
            Log.i(getTag(), "onResume - enable airplay");
            reflector.enableAirPlay(true);
        }
        boolean chromecastEnabled = ScreencastSettingsProvider.isProtocolEnabled(
                context, SmartBoardConfiguration.Protocol.CHROMECAST);
        if (chromecastEnabled) {
            Log.i(getTag(), "onResume - enable chromecast");
            reflector.enableChromecast(true);
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.i(getTag(), "onStop");
        super.onStop();

        // Because the setting is read again here, a protocol switched off in settings while the
        // activity was in front is not disabled on stop.
        boolean airplayEnabled = ScreencastSettingsProvider.isProtocolEnabled(
                context, SmartBoardConfiguration.Protocol.AIRPLAY);
        if (airplayEnabled) {
            Log.i(getTag(), "onResume - disable airplay in background");
            reflector.enableAirPlay(false);
        }
        boolean chromecastEnabled = ScreencastSettingsProvider.isProtocolEnabled(
                context, SmartBoardConfiguration.Protocol.CHROMECAST);
        if (chromecastEnabled) {
            Log.i(getTag(), "onResume - disable chromecast in background");
            reflector.enableChromecast(false);
        }
    }

    @Override
    public void onMainActivityCreate(LifecycleOwner activity) {
        super.onMainActivityCreate(activity);
        // Assumes the lifecycle owner passed in is also a Context, such as an activity. Any other
        // owner makes this cast throw.
        this.context = (Context) activity;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
