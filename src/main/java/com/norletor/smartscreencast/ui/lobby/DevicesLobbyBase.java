/*
 * Abstract base of the lobby view holding state that DevicesLobby shares. A Handler for delayed UI
 * work, the ccbVisible flag and the autoHideCcb task together time the command bar. An optional
 * performance collector can be toggled on and off. createClientView builds a client's view once
 * and attaches clientViewListener, which passes a new surface to the matching reflector client.
 * The class also sets help-button visibility from network and settings state, and starts SSP
 * touchback when a client is added.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleObserver;
import androidx.transition.TransitionManager;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.ui.CommandBarVisibilityUpdatedEvent;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflector.internal.ClientView;
import com.norletor.smartscreencast.reflector.internal.ClientViewListener;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.reflectorhost.ReflectorPerformanceCollector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.ui.ScreenCastScreen;
import com.norletor.smartscreencast.ui.view.ClientViewEx;
import com.norletor.smartscreencast.ui.view.FindBoardBase;
import com.norletor.smartscreencast.ui.view.PlatformHelpButtons;
import com.norletor.utils.net.NetUtils;

public abstract class DevicesLobbyBase extends FindBoardBase implements ScreenCastScreen, LifecycleObserver {

    /**
     * Seconds before the command bar hides, multiplied by 1000 for postDelayed.
     */
    protected static final int HIDE_CCD_IN_SEC = 5;

    protected static final String TAG = "UI:DevicesLobby";

    /**
     * Created in init with the no-argument Handler constructor, so tasks run on the looper of the
     * thread that builds the view.
     */
    protected Handler delayedOperations;
    /**
     * Set by showCCB, and cleared by autoHideCcb and by DevicesLobby outside fullscreen.
     */
    protected boolean ccbVisible;
    /**
     * Posted by showCCB and onCommandBarShown. It sends the visibility event with both flags
     * false.
     */
    protected Runnable autoHideCcb = () -> {
        Log.d(TAG, "Hide CommonCommandBar");
        ccbVisible = false;
        ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(false, false));
    };

    /**
     * Non-null only while collection runs.
     */
    private ReflectorPerformanceCollector performanceCollector;

    public DevicesLobbyBase(@NonNull Context context) {
        super(context);
        init();
    }

    public DevicesLobbyBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DevicesLobbyBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DevicesLobbyBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        delayedOperations = new Handler();
    }

    /**
     * Returns the client's existing view when it has one. Only a client without a view gets a new
     * ClientViewEx, with a fixed id, the shared listener and a black background.
     */
    protected ClientViewEx createClientView(ClientEx client) {

        if (client == null) {
            Log.e(TAG, "createClientView() called on bad client id " + client);
            return null;
        }

        Log.d(TAG, "createClientView() for " + client.getClientIndex());

        if (!client.hasClientView()) {
            Log.d(TAG, "createClientView(): no Client view for client " + client.getClientIndex() + " create it");
            ClientViewEx clientView = new ClientViewEx(getContext(),
                    Reflector.getInstance().getReflectorHostAppImplementation(),
                    client.readyProcessFrames, client.getClientIndex());
            // Every view created here gets this same id.
            clientView.setId(R.id.client_view_in_full_screen);
            client.setClientView(clientView);
            clientView.setClientViewListener(clientViewListener);
            // don't make the clientView see-through
            clientView.setBackgroundColor(Color.BLACK);
        }

        return (ClientViewEx) client.getClientView();
    }

    /**
     * Acts as a toggle: one call creates and starts a collector, and the next call stops it and
     * drops it.
     */
    public void triggerReflectorPerfLogging() {
        if (performanceCollector == null) {
            performanceCollector = new ReflectorPerformanceCollector(this.getContext());
            performanceCollector.startPerformanceCollection();
        } else {
            stopReflectorPerfLogs();
        }
    }

    protected void stopReflectorPerfLogs() {
        if (performanceCollector != null) {
            performanceCollector.stopPerformanceCollection();
            performanceCollector = null;
        }
    }

    public void beginDelayedTransition() {
        Log.d(TAG, "beginDelayedTransition()");
        // The transition is started on the constraint layout, so the next constraint change there
        // animates.
        ConstraintLayout constraintLayout = findViewById(R.id.layout_constraint);
        TransitionManager.beginDelayedTransition(constraintLayout);
    }

    public void showCCB() {
        Log.d(TAG, "showCCB(): Ask Show CommonCommandBar");
        ccbVisible = true;
        ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(true, true));
        // An earlier pending hide is removed, so the bar hides 5 s after the latest call.
        delayedOperations.removeCallbacks(autoHideCcb);
        delayedOperations.postDelayed(autoHideCcb, HIDE_CCD_IN_SEC * 1000);
    }

    // ==============================================================
    // ClientViewListener methods
    // ==============================================================

    ClientViewListener clientViewListener = new ClientViewListener() {
        @Override
        public void clientViewHasSurface(ClientView clientView, Surface surface) {
            Log.d(TAG, "ClientViewListener - clientViewHasSurface ");
            ClientEx client = Reflector.getInstance().findClientByView(clientView);
            // A view with no matching client gets neither a surface nor an unlock.
            if (client == null) {
                Log.e(TAG, "Failed to find client when a surface was created");
                return;
            }
            client.setSurface(surface);
            delayedOperations.post(client::applyLatestDimensions);
            client.unlock();
        }

        @Override
        public void clientViewDidDestroySurface(ClientView clientView) {
            Log.d(TAG, "ClientViewListener - clientViewDidDestroySurface ");
        }
    };

    protected void updateHelpVisibility() {
        // Both views are looked up in this layout. If either is missing, nothing changes.
        PlatformHelpButtons platformHelpButtons = findViewById(R.id.layout_devices);
        TextView deviceTitleView = findViewById(R.id.text_view_device_title);
        if (platformHelpButtons != null && deviceTitleView != null) {
            int visibility = shouldHideHelpButtons() ? View.GONE : View.VISIBLE;
            platformHelpButtons.setVisibility(visibility);
            deviceTitleView.setVisibility(visibility);
        }
    }

    private boolean shouldHideHelpButtons() {
        boolean isEthernetConnected = NetUtils.getConnectionStatusByNetworkType(
                        (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE),
                        ConnectivityManager.TYPE_ETHERNET);

        Log.d(TAG, "shouldHideHelpButtons: isEthernetConnected = " + isEthernetConnected);

        // Help is hidden only when Ethernet is down and the disconnect-from-Wi-Fi setting is on.
        // With Ethernet up it is shown whatever the setting.
        boolean result = !isEthernetConnected && ScreencastSettingsProvider.isDisconnectFromWifiEnabled(getContext());

        Log.d(TAG, "shouldHideHelpButtons: " + result);
        return result;
    }

    abstract public void resetToInitialState();

    public void onClientAdded(int clientIndex) {
        // -SSP- start ssp touchback
        if (Reflector.getInstance().getConnectionTypeForClient(clientIndex) == Reflector.ProtocolType.Ssp && !Utils.isAM30()) {
            Reflector.getInstance().startSspTouchback(clientIndex);
        }
    }
}
