/*
 * Lobby screen that shows a single mirroring client and drives a SingleClientLayoutManager from
 * reflector callbacks. getLayoutId picks the Wi-Fi or Ethernet layout and clones both constraint
 * sets. updateWiFiLayout later swaps between those sets with a transition when the network state
 * changes. onClientAdded records the client id and places its view through prepareUiForClient and
 * putClientViewOnScreen, while disconnectMirroringClient removes the card unless video playback
 * keeps the UI. In fullscreen, a back press triggers a close prompt instead of leaving.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.cnfg.AppConfig;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowClosePromptEvent;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.ui.ScreenCastScreen;
import com.norletor.smartscreencast.ui.view.ClientViewEx;
import com.norletor.smartscreencast.ui.view.PlatformHelpButtons;
import com.norletor.utils.net.NetUtils;

public class DevicesLobbySingleClient extends DevicesLobbyBase implements ScreenCastScreen {

    SingleClientLayoutManager layoutManager;
    private static final String TAG = "UI:DevicesLobbyS";

    /**
     * -1 means no client is connected. onClientAdded sets it, disconnectMirroringClient resets it,
     * and onBackPressed passes it to the close prompt.
     */
    private int connectedClientId = -1;
    private ConstraintSet constrainsWiFi;
    private ConstraintSet constraintsEth;


    /**
     * When neither link is up, getLayoutId still uses ETHERNET.
     */
    enum ViewState {
        WIFI, ETHERNET, NO_CONNECTION
    }

    private ViewState viewState = ViewState.WIFI;

    public DevicesLobbySingleClient(@NonNull Context context) {
        super(context);
        init();
    }

    public DevicesLobbySingleClient(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DevicesLobbySingleClient(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DevicesLobbySingleClient(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @SuppressLint("NewApi")
    @Override
    protected int getLayoutId() {

        // state.first is read as Wi-Fi being up and state.second as Ethernet being up. Both
        // constraint sets are cloned here so that updateWiFiLayout can switch between them without
        // inflating again.
        Pair<Boolean, Boolean> state = NetUtils.getWiFiEthernetStatus(getContext());
        constrainsWiFi = new ConstraintSet();
        constrainsWiFi.clone(getContext(), R.layout.find_board_base);
        constraintsEth = new ConstraintSet();
        constraintsEth.clone(getContext(), R.layout.find_board_base_eth);
        // Wi-Fi wins when both links are up.
        if (state.first) {
            viewState = ViewState.WIFI;
            Log.d(TAG, "using R.layout.find_board_base");
            return R.layout.find_board_base;
        } else if (state.second) {
            viewState = ViewState.ETHERNET;
            Log.d(TAG, "using R.layout.find_board_base_eth");
            return R.layout.find_board_base_eth;
        } else {
            viewState = ViewState.ETHERNET;
            return R.layout.find_board_base_eth;
        }
    }

    private void init() {
        layoutManager = new SingleClientLayoutManager(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected boolean updateWiFiLayout() {
        Log.d(TAG, "updateWiFiLayout");
        Pair<Boolean, Boolean> state = NetUtils.getWiFiEthernetStatus(getContext());
        ConstraintLayout layout = findViewById(R.id.layout_constraint);
        // Switches only on a change: Wi-Fi going down while showing Wi-Fi moves to the Ethernet
        // constraints, and Wi-Fi coming up while showing Ethernet moves back. In any other case
        // the constraints stay as they are. Returns whether Wi-Fi is up.
        if (viewState == ViewState.WIFI && state.first == false) {
            Log.d(TAG, "refreshWifiInfo switch to ETH");
            TransitionManager.beginDelayedTransition(layout);
            constraintsEth.applyTo(layout);
            viewState = ViewState.ETHERNET;
        } else if (viewState == ViewState.ETHERNET && state.first) {
            Log.d(TAG, "refreshWifiInfo switch to WiFi");
            TransitionManager.beginDelayedTransition(layout);
            constrainsWiFi.applyTo(layout);
            viewState = ViewState.WIFI;
        }

        updateNumberText(state);
        return state.first;
    }

    private void updateNumberText(Pair<Boolean, Boolean> state) {
        TextView twoDotText = findViewById(R.id.text_view_2);
        if (twoDotText != null) {
            // The step label reads 2 when Wi-Fi is up and 1 otherwise, matching the layout that is
            // shown.
            twoDotText.setText(state.first ? R.string.number_2 : R.string.number_1);
        }
    }


    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
        refreshStatus();
        PlatformHelpButtons devices = findViewById(R.id.layout_devices);
        devices.uncheckAll();
        updateHelpVisibility();
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed(), connectedClientId = " + connectedClientId);
        // Returning false stops the back action until the user answers the prompt for the
        // connected client. Outside fullscreen, the back action proceeds.
        if (layoutManager.isFullScreenMode()) {
            Log.d(TAG, "send ShowClosePromptEvent");
            ScreenShareApp.getEventBus().send(new ShowClosePromptEvent(connectedClientId));
            return false;//do not continue, prompt user first.

        } else {
            Log.d(TAG, "send onBackPressed(): return true");
            return true;
        }
    }

    @Override
    public void hideMe() {
        Log.v(TAG, "hideMe()");
        this.setVisibility(View.GONE);
    }

    /**
     * pos is the reflector's client count minus one, so pos 0 is the first client. For pos 0 with
     * no fullscreen card, mirroring controls are shown. In every other case the fullscreen card is
     * brought to the front so a new card does not cover it. showCCB runs for pos 0 in both cases.
     */
    private void putClientViewOnScreen(int pos, ClientViewEx clientView) {
        Log.d(TAG, "putClientViewOnScreen() pos=" + pos + " clinentId" + clientView.getClientId() );
        CastView cast = layoutManager.createCastView(clientView, pos==0);
        if ((pos == 0) && (!layoutManager.isFullScreenMode())) {
            ScreenShareApp.getEventBus().send(new MirroringSessionControlChangeEvent(cast.getClientId(),
                    MirroringSessionControlChangeEvent.ControlsState.SHOW));
        } else {
            layoutManager.bringFullscreenToFront();
        }
        if (pos == 0) {
            showCCB();
        }

    }

    private void prepareUiForClient(ClientEx client) {
        if (client == null) {
            Log.e(TAG, "prepareUiForClient: input param cannot be null");
            return;
        }
        Log.d(TAG, "prepareUiForClient(Client client) " + client.getClientIndex());

        ClientViewEx clientView = (ClientViewEx) client.getClientView();

        // A client without a view gets one created, then any existing fullscreen card initialises
        // its web player.
        if (clientView == null) { //is it ever happens?
            Log.i(TAG, "prepareUiForClient: does not have clientview");
            clientView = createClientView(client);

            if (layoutManager.getFullscreenView() != null) {
                layoutManager.getFullscreenView().intWebViewPlayer();
            }

        }

        // The parent check only logs and does not stop placement.
        if (clientView.getParent() != this) {
            Log.e(TAG, "prepareUiForClient: fullScreenView is not a parent for client view");
        }

        int sz = Reflector.getInstance().clientCount();
        putClientViewOnScreen(sz - 1, clientView);
    }

    /**
     * A client in video playback mode keeps its card. Otherwise the card is removed and the
     * connected id is reset to -1.
     */
    public void disconnectMirroringClient(int clientId) {
        Log.d(TAG,"disconnectMirroringClient: " + clientId);
        ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        if (client != null && client.isVideoPlaybackMode()) {
            Log.d(TAG,"disconnectMirroringClient: " + clientId + " keep UI, videoplayback in progress");
            return;
        }

        layoutManager.removeCastView(clientId);
        connectedClientId = -1;

    }

    @Override
    public void onClientAdded(int clientId) {
        Log.d(TAG, "connecting to client " + clientId);

        ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        if (client == null) {
            Log.w(TAG, "onClientAdded:  no client with id " + clientId);
            return;
        }
        // The id is stored before the UI is built; the connect hook and the base handler run after
        // the card exists.
        this.connectedClientId = clientId;
        prepareUiForClient(client);
        ScreenShareApp.onClientConnectedHook(clientId);
        super.onClientAdded(clientId);
    }

    public void onMirroringStart(int clientId) {
        Log.d(TAG, "onMirroringStart: client " + clientId);

//        for NOT permision mode we should unmute.
        if (!LobbyViewUtils.isPermissionRequired(getContext())) {
            ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
            if (client != null) client.mute(false);
        }

        // Only the fullscreen card refreshes its permission notice; without one, an error is
        // logged.
        CastView fsView = getFullscreenView();
        if (fsView != null) {
            fsView.updatePermissionNotification();
        } else {
            Log.e(TAG, "onMirroringStart: CastView absent");
        }
    }

    public void onMirroringStop(int clientId) {
        Log.d(TAG, "onMirroringStop: client " + clientId);
    }

    public void onStreamingStart(int clientId) {
        Log.d(TAG, "onStreamingStart: client " + clientId);
        // When streaming is disabled in the config, the client is disconnected at once and nothing
        // is scheduled.
        if (!AppConfig.INSTANCE.isStreamingEnabled()) {
            Log.d(TAG, "streaming not enabled, stop session");
            Reflector.getInstance().safeClientDisconnect(clientId);
            return;
        }

        // Without a card for this client, no playback is scheduled.
        if (!layoutManager.hasViewForClient(clientId)) {
            Log.e(TAG, "onStreamingStart: no castview. create it for " + clientId);
            return;

        }

        // Playback starts 2000 ms later, and only if the client still exists and has a video
        // target by then, since it may disconnect in the meantime.
        delayedOperations.postDelayed(() -> {
            ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
            if (client != null && client.videoTarget != null) {
                client.playVideo();
            }
        }, 2000);
    }

    public void onStreamingStop(int clientId) {
        Log.d(TAG, "onStreamingStop: client " + clientId);

        ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        if (client != null) {
            Log.d(TAG, "onStreamingStop: client " + clientId + " in mode: " + client.getMode());
            delayedOperations.post(() -> Reflector.getInstance().findClientByIndex(clientId));
        }



    }

    /**
     * Only the fullscreen card shows the warning, whichever client id is passed.
     */
    public void onUnsupportedFeature(int clientid, boolean show) {
        CastView fsView = layoutManager.getFullscreenView();
        if (fsView != null) fsView.showUnsuportedFeatureWarning(show);
    }

    @Override
    public void resetToInitialState() {
        // Detaches every card and clears all slots through the layout manager.
        layoutManager.cleanUpAll();
    }

    public CastView getFullscreenView() {
        return layoutManager.getFullscreenView();
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * This screen has no command bar: both query methods return false and onCommandBarShown does
     * nothing.
     */
    @Override
    public boolean showCommandBar() {
        return false;
    }

    @Override
    public void onCommandBarShown() {

    }
    @Override
    public boolean showCommandBarBack() {
        return false;
    }

}
