/*
 * Drives the cast app's screens from reflector and UI callbacks: it owns the devices lobby plus
 * Wi-Fi restart and wake-lock helpers, and updates the lobby, session controls and current screen
 * state as clients connect, mirror, stream and disconnect. Lifecycle hooks bracket this: ON_START
 * builds or resets the lobby and subscribes to events, ON_RESUME checks connectivity and registers
 * the command bar, ON_PAUSE unregisters it, and ON_STOP disconnects clients and restores Wi-Fi.
 * The wake lock is acquired when mirroring or streaming starts and released on their stop, on
 * disconnect and on ON_STOP.
 */
package com.norletor.smartscreencast.ui;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.ScreenWakeLockManager;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.ui.IncorrectDateAndTimeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.NetworkConnectionChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowNotificationDialogEvent;
import com.norletor.smartscreencast.net.NetworkUtil;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.ui.lobby.CastView;
import com.norletor.smartscreencast.ui.lobby.DevicesLobby;
import com.norletor.utils.net.NetUtils;

public class UiController extends UiControllerBase {
    private static final String TAG = "UI:UiController";

    private DevicesLobby lobbyScreen;
    private ScreenWakeLockManager wakeLockManager;
    private WiFiRestartManager wiFiRestartManager;

    /**
     * Host fragments matched as substrings of a streamed video URL; a hit raises the
     * unsupported-content notification.
     */
    private String[] STREAMING_WARNING_LIST = new String[] { "itunes.apple.com", "hls.row.aiv-cdn.net", "akamaihd.net" };
    private boolean initDone = false;

    public UiController(AppCompatActivity activity, RelativeLayout container) {
        super(activity, container);
    }

    /**
     * Runs from start() on each ON_START. An existing lobby is reset and kept; a new one is added
     * INVISIBLE and later shown by switchToLobbyScreen(). Both helpers are created anew on every
     * call.
     */
    private void init() {
        Log.d(TAG, "init()");
        if (initDone) {
            Log.w(TAG, "init(): already initialized.");
            return;
        }
        // Without a container the lobby cannot be added, so this fails fast.
        if (mainContainer == null) {
            Log.e(TAG, "container cannot be null");
            throw new IllegalStateException("Container cannot be null");
        }

        if (lobbyScreen != null) {
            Log.i(TAG, "lobby already exists");
            lobbyScreen.resetToInitialState();
        } else {
            lobbyScreen = new DevicesLobby(activity);
            addInToMainContainer(lobbyScreen, R.id.lobby_root, View.INVISIBLE);
        }
        activity.getLifecycle().addObserver(lobbyScreen);

        wiFiRestartManager = new WiFiRestartManager(activity);
        wiFiRestartManager.turnOnWiFiIfItWasOff();

        wakeLockManager = new ScreenWakeLockManager(activity.getApplicationContext());
        subscribeOnEvents();
    }

    @Override
    protected void switchToLobbyScreen() {
        Log.d(TAG, "switchToLobbyScreen()");
        // Repeat calls in LOBBY return early so the lobby is not refreshed again; otherwise the
        // old screen is hidden before the lobby is shown, and visibleView and currentState are set
        // last.
        if (currentState == State.LOBBY) {
            Log.w(TAG, "switchToLobbyScreen(): lobby already on screen, ignore");
            return;
        }
        if (visibleView != null) visibleView.hideMe();
        lobbyScreen.setVisibility(View.VISIBLE);
        lobbyScreen.refresh();
        visibleView = lobbyScreen;
        currentState = State.LOBBY;
    }

    @Override
    public void onClientAdded(int index) {
        Log.i(TAG, "onClientAdded id=" + index);
        showScreen(State.LOBBY);
        addMirroringControls(index);
        lobbyScreen.onClientAdded(index);
        // Without a permission requirement full screen is offered at once; otherwise it is enabled
        // later in onExpandToFullscreen() once permission is granted.
        if (!ScreencastSettingsProvider.isPermissionRequired(lobbyScreen.getContext())) {
            mirroringSessionControls.enableFullScreen(true);
        }
        reportMixpanelClientConnected(index, Reflector.getInstance().getConnectionTypeForClient(index), false);
    }

    @Override
    public void onMirroringStarted(int index) {
        lobbyScreen.onMirroringStart(index);

        // Checks for any active Miracast connection, not only this client's; the result is stored
        // for the Wi-Fi helper and, when true, enables UIBC.
        final boolean mirrorState = Reflector.getInstance().hasActiveMiracastConnection();

        wiFiRestartManager.setHadAnyMiracast(mirrorState);
        if (mirrorState) {
            // Trying to use UIBC
            Reflector.getInstance().setMiracastUIBCSupport(true);
        }

        wakeLockManager.aquire();
        trackAutoDisconnectEvent(index);
    }

    /**
     * One-shot check: the app-level flag is cleared on every call, so only the first mirroring
     * start after it is set can report. Example: flag set, no wlan0 address and a Miracast client
     * sends the event; the next call sees the flag false and skips. TextUtils.isEmpty also counts
     * a missing wlan0 entry as no address.
     */
    private void trackAutoDisconnectEvent(int index) {
        final ScreenShareApp appContext = (ScreenShareApp) lobbyScreen.getContext().getApplicationContext();
        if (appContext.isTrackAutoDisconnect()) {
            final boolean noWLan0IpAddress = TextUtils.isEmpty(NetworkUtil.getIPAddresses(true).get("wlan0"));
            final boolean isMiracast = Reflector.getInstance().getConnectionTypeForClient(index) == Reflector.ProtocolType.Miracast;
            Log.d(TAG, "trackAutoDisconnectEvent noWLan0IpAddress " + noWLan0IpAddress + "  isMiracast " +  isMiracast + "  isTrackAutoDisconnect " + appContext.isTrackAutoDisconnect());
            if (noWLan0IpAddress && isMiracast) {
                MixPanelWrapper.track(ScreenShareApp.getInstance(), R.string.mixpanel_autoconnected_event);
            }
        }

        appContext.setTrackAutoDisconnect(false);
    }

    @Override
    public void onMirroringStop(int index) {
        lobbyScreen.onMirroringStop(index);
        wiFiRestartManager.resetWiFiForDragon(index);
        wakeLockManager.release();
    }

    @Override
    public void onTriggerReflectorPerfCollecting() {
        // Dropped unless the lobby exists and is visible.
        if (lobbyScreen != null && lobbyScreen.getVisibility() == View.VISIBLE) {
            lobbyScreen.triggerReflectorPerfLogging();
        }
    }

    @Override
    public void onExpandToFullscreen(int index) {
        lobbyScreen.expandToFullscreen(index);
        if (lobbyScreen.isPermissionGranted(index)) {
            mirroringSessionControls.enableFullScreen(true);
        }
    }

    @Override
    public void onUnsupportedFeature(int index, boolean showIt) {
        Log.i(TAG, "onUnsupportedFeature id=" + index + " showIt:" + showIt);
        lobbyScreen.onUnsupportedFeature(index, showIt);
    }

    @Override
    public void onDateError(IncorrectDateAndTimeEvent.ErrorCode code) {
        showDateErrorScreen(code);
    }

    @Override
    public void onNetworkConnectionChange(NetworkConnectionChangeEvent.NetworkState state) {
        networkConnectionChanged(state);
    }

    @Override
    public void onCastPermissionGranted(int index) {
        lobbyScreen.grantPermissionToCast(index);
        // Controls appear only when the lobby is full screen and its current client has
        // permission; a grant for another client just updates the lobby.
        if (lobbyScreen.isFullScreen()) {
            if (lobbyScreen.isPermissionGrantedForCurrent()) {
                mirroringSessionControls.showMe();
            }
        }
    }

    @Override
    public void onStreamingStart(int index) {
        Log.i(TAG, "onStreamingStart id=" + index);
        showScreen(State.LOBBY);
        lobbyScreen.onStreamingStart(index);
        reportMixpanelClientConnected(index, Reflector.getInstance().getConnectionTypeForClient(index), true);

        // The client is dereferenced without a null check, so index must name a client the
        // Reflector knows; getVideoUrl() must be non-null whenever videoTarget is set.
        final ClientEx client = Reflector.getInstance().findClientByIndex(index);
        if (client.videoTarget != null) {
            // Substring match: a URL containing "akamaihd.net" hits the third entry; break limits
            // it to one notification even if several entries match.
            for (String urlToCheck : STREAMING_WARNING_LIST) {
                if (client.videoTarget.getVideoUrl().contains(urlToCheck)) {
                    final ShowNotificationDialogEvent event = new ShowNotificationDialogEvent(lobbyScreen.getContext().getString(R.string.this_video_content_is_not_supported));
                    ScreenShareApp.getEventBus().send(event);
                    break;
                }
            }
        }

        wakeLockManager.aquire();
    }

    @Override
    public void onStreamingStop(int index) {
        Log.i(TAG, "onStreamingStop id=" + index);
        showScreen(State.LOBBY);
        lobbyScreen.onStreamingStop(index);

        wakeLockManager.release();
    }

    @Override
    public void onClientDisconnect(int clientId) {
        Log.d(TAG, "onClientDisconnect id=" + clientId);
        removeClosePrompt();
        // Controls and the lobby entry are removed only in LOBBY; the cleanup below runs in every
        // state.
        if (currentState == State.LOBBY) {
            Log.i(TAG, "onClientDisconnect: removing connected client from Lobby");
            removeMirroringControls(clientId);
            lobbyScreen.disconnectMirroringClient(clientId);
        }
        removeClosePrompt();
        if (lastNotificationDialog != null) lastNotificationDialog.hideMe();
        if (lobbyScreen != null && !ScreencastSettingsProvider.isDisconnectFromWifiEnabled(lobbyScreen.getContext())) {
            // If Disconnect from Wi-Fi was disabled in user settings we must restore Wi-Fi in case if it was previously off
            ScreenShareApp.tryEnableWiFiAfterMiracast();
        }
        showScreen(State.LOBBY);

        wakeLockManager.release();
    }

    @Override
    protected CastView getCastViewForClient(int clientId) {
        return lobbyScreen.getCastViewForClient(clientId);
    }

    @Override
    public boolean onBackClicked() {
        Log.d(TAG, "onBackClicked from state " + currentState);
        if (Utils.isHammertime()) {
            Log.w(TAG, "onBackClicked:BACK not implemented on Hammertime");
        }
        removeClosePrompt();
        switch (currentState) {
            case CONNECTING:
                // ignore in this state
                break;
            case LOBBY:
                if (lastNotificationDialog != null) lastNotificationDialog.hideMe();
                if (mirroringSessionControls != null) mirroringSessionControls.enableFullScreen(false);
                // True means the lobby minimized itself; only then is Wi-Fi restored, and this is
                // the only path on which onBackClicked() returns true.
                boolean minimized = lobbyScreen.onBackPressed();
                if (minimized) {
                    ScreenShareApp.tryEnableWiFiAfterMiracast();
                }
                return minimized;
            case HELP:
            case NO_CONNECTION:
            case DATE_TIME_ERROR:
                showScreen(State.LOBBY);
                break;
            case ETHERNET:
                // Leaving ETHERNET reaches the lobby only if a protocol is available and Miracast
                // is enabled and possible; otherwise it goes to NO_CONNECTION.
                if (NetUtils.isAnyProtocolAvailable(activity) && Utils.isMiracastEnabledAndPossible(activity)) {
                    showScreen(State.LOBBY);
                } else {
                    showScreen(State.NO_CONNECTION);
                }
                break;
            case WAITING_P2P:
                // The waiting screen handles back first; its return value is ignored and the lobby
                // replaces it.
                visibleView.onBackPressed();
                showScreen(State.LOBBY);
                break;
            default:
                Log.e(TAG, "BAD app state " + currentState);
                break;
        }
        return false;
    }

    @Override
    protected void onRejectedConnection() {
        lobbyScreen.onRejectedConnection();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void start() {
        Log.d(TAG, "Lifecycle.Event.ON_START");
        init();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void stop() {
        Log.d(TAG, "Lifecycle.Event.ON_STOP");
        // disposable is disposed first, then every client the Reflector lists is disconnected and
        // the lobby is reset; init() calls subscribeOnEvents() again on the next ON_START.
        disposable.dispose();
        for (ClientEx client : Reflector.getInstance().getClients()) client.disconnectClient();
        removeMirroringControls(-1);

        removeClosePrompt();

        lobbyScreen.resetToInitialState();

        // restore Wi-Fi that may have been turned off for Miracast
        ScreenShareApp.tryEnableWiFiAfterMiracast();

        wakeLockManager.release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        Log.d(TAG, "Lifecycle.Event.ON_PAUSE");
        commonCommandBar.unregister();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        Log.d(TAG, "Lifecycle.Event.ON_RESUME");
        // Either no available protocol or Miracast being unavailable switches to NO_CONNECTION
        // before the Wi-Fi and command-bar steps.
        if (!NetUtils.isAnyProtocolAvailable(activity) || !Utils.isMiracastEnabledAndPossible(activity)) {
            showScreen(State.NO_CONNECTION);
        }

        // With the disconnect-from-Wi-Fi setting on, Wi-Fi is dropped temporarily on every resume;
        // stop() restores it via tryEnableWiFiAfterMiracast().
        final boolean noWifiAfterMiracast = ScreencastSettingsProvider.isDisconnectFromWifiEnabled(mainContainer.getContext());
        if (noWifiAfterMiracast) {
            Log.d(TAG, "Miracast has priority. Disconnect WiFi on Start");
            ScreenShareApp.getInstance().disconnectFromWiFiTemporary();
        }

        // Paired with unregister() in pause().
        commonCommandBar.register(activity, null);
        if (visibleView != null) visibleView.refresh();
    }
}
