/*
 * Lobby screen that shows the cast views of connected reflector clients. It hands their placement,
 * fullscreen state and permissions to a DevicesLobbyLayoutManager that init creates. Reflector
 * callbacks such as onMirroringStart and onStreamingStart go through prepareUiForClient, which
 * builds a client's view once and passes it to putClientViewOnScreen. getLayoutId clones one
 * constraint set for Wi-Fi and one for Ethernet, and updateWiFiLayout later switches between them
 * in place, tracking the active one in ethernetMode. Entering or leaving fullscreen resizes the
 * main container through makeScreenScrollable and drives the command bar auto-hide timer inherited
 * from the base class.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.transition.TransitionManager;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.cnfg.AppConfig;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.CommandBarVisibilityUpdatedEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ScreenScrollView;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowNotificationDialogEvent;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.ui.view.ClientViewEx;
import com.norletor.utils.net.NetUtils;

public class DevicesLobby extends DevicesLobbyBase {

    /**
     * Created in init and used by most methods here: it owns the cast views, the client count and
     * whether any view is in fullscreen.
     */
    private DevicesLobbyLayoutManager layoutManager;
    /**
     * Both sets are cloned from their layout resources in getLayoutId, so updateWiFiLayout depends
     * on getLayoutId having run before it.
     */
    private ConstraintSet constrainsWiFi;
    private ConstraintSet constraintsEth;
    /**
     * Records which constraint set is active. updateWiFiLayout compares it with the live network
     * status to decide whether a switch is needed.
     */
    private boolean ethernetMode = false;
    /**
     * Found through the hosting Activity in init. It stays null when the context is not an
     * Activity, and scrollScreen checks for that.
     */
    private HorizontalScrollView scrollView;

    private final static String TAG = "UI:DevicesLobby";
    /**
     * Resolved lazily from the parent on the first makeScreenScrollable call, then reused.
     */
    private RelativeLayout mainContainer;
    /**
     * Container width in pixels while scrolling is off.
     */
    private int screenWidth;
    /**
     * Container width in pixels while scrolling is on. It is also the x offset that scrollScreen
     * scrolls to.
     */
    private int scrollWidth;

    public DevicesLobby(@NonNull Context context) {
        super(context);
        init();
    }

    public DevicesLobby(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DevicesLobby(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DevicesLobby(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected int getLayoutId() {
        // In the returned pair, first is the Wi-Fi status and second is the Ethernet status, as
        // the logging in updateWiFiLayout shows.
        Pair<Boolean, Boolean> wiFiEth = NetUtils.getWiFiEthernetStatus(getContext());
        // Both constraint sets are cloned on every call, whichever layout is returned, so either
        // can be applied later.
        constrainsWiFi = new ConstraintSet();
        constrainsWiFi.clone(getContext(), R.layout.devices_lobby);
        constraintsEth = new ConstraintSet();
        constraintsEth.clone(getContext(),R.layout.devices_lobby_eth);
        // Wi-Fi wins when both networks are up: with first=true and second=true the Wi-Fi layout
        // is returned and ethernetMode stays false.
        if (wiFiEth.first) {
            ethernetMode = false;
            Log.d(TAG, "using R.layout.devices_lobby");
            return R.layout.devices_lobby;
        }

        if (wiFiEth.second) {
            ethernetMode = true;
            Log.d(TAG, "using R.layout.devices_lobby_eth");
            return R.layout.devices_lobby_eth;
        }

        // If neither eth nor wifi are connected, default to not-ethernetMode (wi-fi)
        ethernetMode = false;
        return R.layout.devices_lobby;
    }

    private void init() {
        Log.d(TAG, "init");
        layoutManager = new DevicesLobbyLayoutManager(this);
        if (getContext() instanceof Activity) {
            scrollView = ((Activity) getContext()).findViewById(R.id.scroll);
        }
        // getDimension returns pixels as a float, and the cast truncates it.
        screenWidth = (int) getContext().getResources().getDimension(R.dimen.screen_width);
        // When Utils.isAM30 is true, both widths are equal. makeScreenScrollable then changes only
        // the scroll flag, not the container width.
        if(Utils.isAM30()){
            scrollWidth = screenWidth;
        } else {
            scrollWidth = (int) getContext().getResources().getDimension(R.dimen.scroll_width);
        }

    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    /**
     * Runs on ON_PAUSE while this view is registered as a lifecycle observer. It ends any
     * performance collection started by triggerReflectorPerfLogging.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        Log.d(TAG, "Lifecycle.Event.ON_PAUSE");
        stopReflectorPerfLogs();
    }

    @Override
    public boolean showCommandBarBack() {
        return true;
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh()");
        Log.d(TAG, "refresh()");
        refreshPlatforms();
        refreshStatus();
        updateHelpVisibility();
        // Sends the same show event as showCCB, with both flags true, but schedules no auto-hide
        // and leaves ccbVisible unchanged.
        ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(true, true));
    }

    @Override
    public boolean showCommandBar() {
        // always show CCB on client screen.
        if (layoutManager.isFullScreenMode()) {
            Log.d(TAG, "showCommandBar(): in fullscreen mode. ccbVisible= " + ccbVisible);
            return ccbVisible;
        }

        return true;
    }

    public void expandToFullscreen(int castViewId) {
        // The layout change comes first, so isFullScreen is true when showCCB starts the 5 s hide
        // timer. The container then shrinks to screenWidth with scrolling off.
        Log.d(TAG, "expandToFullscreen() : castviewId=" + LobbyViewUtils.idToName(castViewId));
        layoutManager.expandToFullscreen(castViewId);
        showCCB();
        makeScreenScrollable(false);
    }

    public boolean isPermissionGranted(final int clientId) {
        return layoutManager.isPermissionGranted(clientId);
    }

    // adjust width if needed to make the main container scrollable or not
    private void makeScreenScrollable(boolean scrollable) {
        // On the first call this view needs a parent View, because the container is searched from
        // the parent and not from this view.
        if (mainContainer == null) {
            View realContainer = (View) getParent();
            mainContainer = realContainer.findViewById(R.id.main_container);
        }
        if(mainContainer != null){
            ViewGroup.LayoutParams lp = mainContainer.getLayoutParams();
            // For example, scrollable=false sets the width to screenWidth, and true sets it to
            // scrollWidth.
            lp.width = scrollable ? scrollWidth : screenWidth;
            mainContainer.setLayoutParams(lp);
            // The scroll view is two parents above the main container. Its ScreenScrollView type
            // supplies setScrollingEnabled.
            ScreenScrollView scroll = ((View)mainContainer.getParent().getParent()).findViewById(R.id.scroll);
            scroll.setScrollingEnabled(scrollable);
        }
    }

    @Override
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // Scrolling is restored before the layout state is checked, so both return paths leave the
        // container at scrollWidth.
        makeScreenScrollable(true);
        // exitFullScreen returns true when it actually left fullscreen. The pending auto-hide is
        // then cancelled, and false keeps the page open. Otherwise true lets the caller leave.
        if (layoutManager.exitFullScreen()) {
            // we are in fullscreen. and Exit full Screen
            delayedOperations.removeCallbacks(autoHideCcb);
            return false;
        }

        // we are on Home; will leave page
        return true;
    }

    @Override
    public void hideMe() {
        Log.d(TAG, "hideMe()");
        setVisibility(INVISIBLE);
        // Scrolling is turned off together with visibility, which puts the container back at
        // screenWidth.
        makeScreenScrollable(false);
    }

    @Override
    public void onCommandBarShown() {
        Log.d(TAG, "onCommandBarShown()");
        // Auto hide CommonCommandBar after 5s in fullscreen mode
        if (layoutManager.isFullScreenMode()) {
            Log.d(TAG, "onCommandBarShown(): schedule hide CCB for fullscreen mode");
            delayedOperations.removeCallbacks(autoHideCcb);
            delayedOperations.postDelayed(autoHideCcb, HIDE_CCD_IN_SEC * 1000);
        } else {
            ccbVisible = false;
            delayedOperations.removeCallbacks(autoHideCcb);
        }
        // Scrolling stays enabled only outside fullscreen.
        makeScreenScrollable(!isFullScreen());
    }

    @Override
    public boolean updateWiFiLayout() {
        Pair<Boolean, Boolean> wiFiEth = NetUtils.getWiFiEthernetStatus(getContext());
        ConstraintLayout constraintLayout = findViewById(R.id.layout_constraint);

        Log.d(TAG, "updateWiFiLayout ethernetMode=" + ethernetMode
                + " wifi status:" + wiFiEth.first
                + " eth status:" + wiFiEth.second);

        // Switches to Ethernet when Ethernet is up and the Wi-Fi set is active, or when neither
        // network is up. In the second case the Ethernet set is reapplied even if it is already
        // active. For example, ethernetMode=false with wifi=true and eth=true switches to
        // Ethernet, although getLayoutId prefers Wi-Fi for that status.
        if (!ethernetMode && wiFiEth.second ||
                (!wiFiEth.second && !wiFiEth.first)) {
            Log.d(TAG, "refreshWifiInfo switch to ETH");
            TransitionManager.beginDelayedTransition(constraintLayout);
            constraintsEth.applyTo(constraintLayout);
            ethernetMode = true;
            // Help visibility is refreshed only when switching to the Ethernet layout.
            updateHelpVisibility();
        } else if (ethernetMode && wiFiEth.first && !wiFiEth.second) {
            Log.d(TAG, "refreshWifiInfo switch to WiFi");
            TransitionManager.beginDelayedTransition(constraintLayout);
            constrainsWiFi.applyTo(constraintLayout);
            ethernetMode = false;
        } else {
            Log.d(TAG, "updateWiFiLayout nothing to update");
        }

        // Returns the Wi-Fi status, not whether a switch took place.
        return wiFiEth.first;
    }

    // ==============================================================
    // Reflector
    // ==============================================================

    private void prepareUiForClient(ClientEx client) {
        if (client == null) {
            Log.e(TAG, "prepareUiForClient: input param cannot be null");
            return;
        }
        Log.d(TAG, "prepareUiForClient(Client client) " + client.getClientIndex());

        // Create UI only once
        if (client.isUiWasInited()) return;

        // Reuses the view already attached to the client. Otherwise createClientView builds one
        // and stores it on the client.
        ClientViewEx clientView = (ClientViewEx) client.getClientView();
        if (clientView == null) {
            // If we get here, it means that the client view was not used in any
            // of the regular use cases. This should not be an error.
            Log.i(TAG, "prepareUiForClient: does not have clientview");
            clientView = createClientView(client);

        }
        // The mismatch is only logged, and placement goes ahead anyway.
        if (clientView.getParent() != this) {
            Log.e(TAG, "prepareUiForClient: fullScreenView is not a parent for client view");
        }
        // The position is the reflector's client count minus one. With one client it is 0, which
        // picks the first-client behaviour in putClientViewOnScreen.
        putClientViewOnScreen(Reflector.getInstance().clientCount() - 1, clientView);
        client.setUiWasInited(true);
    }

    private void putClientViewOnScreen(int pos, ClientViewEx clientView) {
        // put ClientView in screen
        makeScreenScrollable(!isFullScreen());
        Log.d(TAG, "putClientViewOnScreen() pos=" + pos + " clinentId" + clientView.getClientId());
        // pos == 0 is passed to the layout manager as its boolean argument.
        CastView castView = layoutManager.createCastView(clientView, pos == 0);

        // For the first client outside fullscreen, the mirroring controls are shown. Any later
        // client, or any client arriving during fullscreen, instead brings the fullscreen view to
        // the front.
        if (pos == 0 && !layoutManager.isFullScreenMode()) {
            ScreenShareApp.getEventBus().send(new MirroringSessionControlChangeEvent(castView.getClientId(), MirroringSessionControlChangeEvent.ControlsState.SHOW));
        } else {
            layoutManager.bringFullscreenToFront();
        }
        // Connected. Show command bar.
        if (pos == 0) {
            showCCB();
        }
    }

    public void disconnectMirroringClient(int clientId) {
        Log.d(TAG, "disconnectMirroringClient: " + clientId);
        // In videoplayback mode, don't remove ClientView from Screen.
        final ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        // A client in video playback keeps its cast view. A client the reflector no longer knows
        // about, which comes back as null, is still removed.
        if (client != null && client.isVideoPlaybackMode()) {
            Log.d(TAG, "disconnectMirroringClient: " + clientId + " keep UI, videoplayback in progress");
            return;
        }

        // remove ClientView from Screen
        removeCastView(clientId);
        // Scrolling is recomputed after removal. It stays off if a view is still in fullscreen.
        makeScreenScrollable(!isFullScreen());
    }

    public void removeCastView(int clientId) {
        Log.d(TAG, "removeCastView: " + clientId);
        layoutManager.removeCastView(clientId);
    }

    @Override
    public void onClientAdded(int clientIndex) {
        Log.d(TAG, "connecting to client " + clientIndex);
        // The notification is sent before the client lookup, so it goes out even when the index
        // has no client.
        sendNotificationEvent(clientIndex);

        final ClientEx client = Reflector.getInstance().findClientByIndex(clientIndex);
        if(client == null){
            Log.w(TAG, "onClientAdded:  no client with id " + clientIndex );
            return;
        }
        // The app hook and the base class step run only when the client exists.
        ScreenShareApp.onClientConnectedHook(clientIndex);
        super.onClientAdded(clientIndex);
    }

    private void sendNotificationEvent(int clientIndex) {
        // Notifies only in fullscreen. When LobbyViewUtils reports that permission is required,
        // the plain connected message is replaced by a prompt with deny and allow buttons.
        if(layoutManager.isFullScreenMode()){
            ShowNotificationDialogEvent event
                    = new ShowNotificationDialogEvent(getContext().getString(R.string.notification_client_connected,Reflector.getInstance().getClientName(clientIndex)));
            if(LobbyViewUtils.isPermissionRequired(getContext())){
                event = new ShowNotificationDialogEvent(getContext().getString(R.string.permission_notification_msg,Reflector.getInstance().getClientName(clientIndex)),
                        clientIndex,R.string.permission_deny,R.string.permission_allow,true);
            }
            ScreenShareApp.getEventBus().send(event);
        }
    }

    public void onMirroringStart(int clientId) {
        Log.d(TAG, "onMirroringStart: client " + clientId);
        ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        prepareUiForClient(client);

        // mute?
        CastView castView = layoutManager.getCastViewForClient(clientId);
        if(castView!=null && client != null) {
            Log.d(TAG, "onMirroringStart: muting client - " + !castView.isInFullScreenMode());
            // mute only background clients
            client.mute(!castView.isInFullScreenMode());
            castView.updatePermissionNotification();
        }
    }

    public void onMirroringStop(int clientId) {
        Log.d(TAG, "onMirroringStop: client " + clientId);
    }

    public void onStreamingStart(int clientId) {
        Log.d(TAG, "onStreamingStart: client " + clientId);
        // Streaming callbacks are ignored unless AppConfig enables streaming.
        if (!AppConfig.INSTANCE.isStreamingEnabled()) {
            Log.d(TAG, "streaming not enabled!");
            return;
        }

        ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        if (client == null) {
            Log.w(TAG, "No client for streaming");
            return;
        }

        // create ClientVIew.
        prepareUiForClient(client);
        // Setup stops here if no cast view exists after preparation.
        if (!layoutManager.hasViewForClient(clientId)) {
            Log.e(TAG, "onStreamingStart: no castview. create it for " + clientId);
            return;
        }

        CastView castView = layoutManager.getCastViewForClient(clientId);
        if (castView != null) {
            // The pause indicator is shown only for views that are not in fullscreen.
            castView.showStreamingPause(!castView.isInFullScreenMode());
            castView.updatePermissionNotification();
        }

        // play video
        delayedOperations.postDelayed(() -> {
            if (client.videoTarget != null) {
                client.playVideo();
            }
        }, 2000);
    }

    public void onStreamingStop(int clientId) {
        Log.d(TAG, "onStreamingStop: client " + clientId);
        ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
        if(client != null){
            Log.d(TAG, "onStreamingStop: client " + clientId + " in mode: " + client.getMode());

            delayedOperations.post(() -> {
                Reflector.getInstance().findClientByIndex(clientId);
            });

            // Clears the pause indicator when the client still exists. A client that is gone has
            // its cast view removed instead.
            CastView castView = layoutManager.getCastViewForClient(clientId);
            if(castView!=null) {
                castView.showStreamingPause(false);
            }

        } else {
            // remove ClientView from Screen
            Log.e(TAG, "onStreamingStop: client does not exists. Try cleanup.client id: " + clientId);
            removeCastView(clientId);
        }
    }

    public void grantPermissionToCast(int clientId) {
        CastView castView = layoutManager.getCastViewForClient(clientId);
        if(castView != null){
            // Does nothing beyond logging when the client has no cast view.
            castView.setPermissionGranted();
        } else {
            Log.w(TAG, "No castView found for client " + clientId + " Was not able to grantPermissionToCast.");
        }
    }

    @Override
    public void resetToInitialState() {
        Log.d(TAG, "resetToInitialState");
        // The layout manager drops every cast view.
        layoutManager.cleanUpAll();
    }

    public void onUnsupportedFeature(int clientId, boolean isVisible) {
        Log.d(TAG, "onUnsupportedFeature: client " + clientId + " show:" + isVisible);
        layoutManager.onUnsupportedFeature(clientId, isVisible);
    }

    public CastView getCastViewForClient(int clientId) {
        return layoutManager.getCastViewForClient(clientId);
    }

    public boolean isFullScreen(){
        return layoutManager.isFullScreenMode();
    }

    public boolean isPermissionGrantedForCurrent() {
        // Returns false when no view is in fullscreen.
        if (layoutManager.getFullscreenView() != null) {
            return layoutManager.getFullscreenView().isPermissionGranted();
        }
        return false;
    }

    public void onRejectedConnection(){
        // it means Reflector does not accept client connections anymore
        if(layoutManager.getClientCount() == 4){
            ShowNotificationDialogEvent event = new ShowNotificationDialogEvent(getContext().getString(R.string.only_4_devices));
            ScreenShareApp.getEventBus().send(event);
        }
    }

    public void scrollScreen() {
        if(scrollView != null) {
            // With more than 2 clients it scrolls to x = scrollWidth, otherwise back to 0. For
            // example, 3 clients scroll right by scrollWidth pixels.
            scrollView.smoothScrollTo(layoutManager.getClientCount()>2 ? scrollWidth : 0,0);
        }
    }
}
