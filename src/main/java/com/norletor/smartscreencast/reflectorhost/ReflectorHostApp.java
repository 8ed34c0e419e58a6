/*
 * Host-side callback object that the reflector engine uses in two directions. It answers
 * configuration queries from the board configuration, AppConfig and Utils device checks. It also
 * turns engine notifications such as client added, mirroring or streaming start and stop,
 * web-player commands, touchback changes and cursor moves into events posted on the app event bus.
 * Reflector creates one instance and passes it to the implementation's onAppCreate. The methods
 * keep no state of their own, so every answer reflects the current configuration at the moment of
 * the call.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.cnfg.AppConfig;
import com.norletor.smartscreencast.cnfg.boards.SmartBoardConfiguration;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.reflector.BonjourFailureEvent;
import com.norletor.smartscreencast.misc.eventbus.reflector.ClientAdded;
import com.norletor.smartscreencast.misc.eventbus.reflector.ClientDiconnect;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringStarted;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringStop;
import com.norletor.smartscreencast.misc.eventbus.reflector.ReflectorInitialized;
import com.norletor.smartscreencast.misc.eventbus.reflector.RejectedConnection;
import com.norletor.smartscreencast.misc.eventbus.reflector.StreamingStart;
import com.norletor.smartscreencast.misc.eventbus.reflector.StreamingStop;
import com.norletor.smartscreencast.misc.eventbus.reflector.UnsupportedFeature;
import com.norletor.smartscreencast.misc.eventbus.ui.CommandBarVisibilityUpdatedEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.CursorMoveEvents;
import com.norletor.smartscreencast.misc.eventbus.ui.MiracastTouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.TouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.WebPlayerComand;
import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.ClientView;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.wplayer.XPlayer;

public class ReflectorHostApp implements HostApp {
    @Override
    public boolean isVerboseLoggingOn() {
        // Each query reads the board configuration afresh, so a configuration change is seen on
        // the next call rather than cached here.
        return ScreenShareApp.getBoardCnfg().isVerboseLoggingOn();
    }

    @Override public boolean isUseWebPlayer() {return ScreenShareApp.getBoardCnfg().useWebPlayer();}
    @Override public String getBoardName() {return ScreenShareApp.getBoardCnfg().getBoardName();}
    /**
     * Streaming comes from AppConfig, while the per-protocol switches below come from the board
     * configuration's protocol set.
     */
    @Override public boolean isStreamingEnabled(){return AppConfig.INSTANCE.isStreamingEnabled();}
    @Override public boolean isAirplayEnabled() { return ScreenShareApp.getBoardCnfg().isProtocolEnabled(SmartBoardConfiguration.Protocol.AIRPLAY); }
    @Override public boolean isChromecastEnabled() { return ScreenShareApp.getBoardCnfg().isProtocolEnabled(SmartBoardConfiguration.Protocol.CHROMECAST); }
    @Override public boolean isMiracastEnabled() { return ScreenShareApp.getBoardCnfg().isProtocolEnabled(SmartBoardConfiguration.Protocol.MIRACAST); }
    @Override public boolean isHammertime() { return Utils.isHammertime(); }
    @Override public boolean isAm30() { return Utils.isAM30(); }
    @Override public boolean isAm40() { return Utils.isAM40Flavor(); }
    @Override public boolean isRoboUnitTest() { return Utils.isRoboUnitTest(); }
    /**
     * Fixed to false regardless of how the app was built.
     */
    @Override public boolean isDebugBuild() { return false; }

    /**
     * Each engine notification becomes one event carrying the client index it was given, so
     * subscribers can handle it on their own side of the bus.
     */
    @Override public void onReflectorInitialized() {ScreenShareApp.getEventBus().send(new ReflectorInitialized());}
    @Override public void onClientAdded(int index) {ScreenShareApp.getEventBus().send(new ClientAdded(index));}
    @Override public void onMirroringStarted(int index) {ScreenShareApp.getEventBus().send(new MirroringStarted(index));}
    @Override public void onStreamingStart(int index) {ScreenShareApp.getEventBus().send(new StreamingStart(index));}
    @Override public void onStreamingStop(int index) {ScreenShareApp.getEventBus().send(new StreamingStop(index));}
    @Override public void onClientDiconnect(int index) {ScreenShareApp.getEventBus().send(new ClientDiconnect(index));}
    @Override public void onMirroringStop(int index) {ScreenShareApp.getEventBus().send(new MirroringStop(index));}
    @Override public void onUnsupportedFeature(int clientIndex) {ScreenShareApp.getEventBus().send(new UnsupportedFeature(clientIndex));}
    @Override
    public void onWebPlayerStart(int index, String path, double timeSec) {
        ScreenShareApp.getEventBus().send(WebPlayerComand.createStartPlaybackCmd(index, path, timeSec));
    }
    @Override
    public void onWebPlayerStop(int index) {
        ScreenShareApp.getEventBus().send(WebPlayerComand.createStopCmd(index));
    }
    @Override
    public void onWebPlayerPause(int index, boolean pause) {
        // A single engine callback covers both directions: pause true sends a pause command, and
        // false sends a play command for the same client.
        ScreenShareApp.getEventBus().send(pause? WebPlayerComand.createPauseCmd(index) : WebPlayerComand.createPlayCmd(index));
    }
    @Override
    public void onWebPlayerSetPos(int index, double timeSec) {
        ScreenShareApp.getEventBus().send(WebPlayerComand.createSetPosCmd(index, timeSec));
    }
    @Override
    public void onPlayerGetDuration(int clientIndex) {
        // The duration, position and rate queries are not answered here. Each one posts a
        // MirroringSessionControlChangeEvent with a different ControlsState for a subscriber to
        // handle.
        ScreenShareApp.getEventBus().send(
                new MirroringSessionControlChangeEvent(clientIndex, MirroringSessionControlChangeEvent.ControlsState.GET_DURATION));
    }
    @Override
    public void onPlayerGetPosition(int clientIndex) {
        ScreenShareApp.getEventBus().send(
                new MirroringSessionControlChangeEvent(clientIndex, MirroringSessionControlChangeEvent.ControlsState.GET_POSITION));
    }
    @Override
    public void onPlayerGetRate(int clientIndex) {
        ScreenShareApp.getEventBus().send(
                new MirroringSessionControlChangeEvent(clientIndex, MirroringSessionControlChangeEvent.ControlsState.GET_RATE));
    }

    @Override
    public void onClientViewCreated(ClientView clientView) {
        // Decided by ScreencastSettingsProvider for the view's context, which is not the board
        // configuration consulted by isUseWebPlayer.
        if(ScreencastSettingsProvider.useWebPlayer(clientView.getContext())) {
            // The player fills the client view and is identified by R.id.webView, so other code
            // can find it inside the ClientView by that id.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            XPlayer webView = new XPlayer(clientView.getContext());
            webView.setId(R.id.webView);
            clientView.addView(webView, layoutParams);
            // Added hidden. Nothing in this method makes it visible, so until something else does,
            // mirroring output is not covered by the player.
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRejectedConnection() {
        ScreenShareApp.getEventBus().send(new RejectedConnection());
    }

    @Override public void onMiracastClientDisconnected(int clientIndex) {
        // Unlike onClientDiconnect, no bus event is posted; only the board's auto-disconnector is
        // told that a Miracast client left.
        ScreenShareApp.getBoardCnfg().getAutoDisconnector().onClientDisconnected();
    }


    @Override
    public void sspTouchbackStartedCallback(int clientId) { sspTouchCallback(clientId, true); }

    @Override
    public void sspTouchbackStoppedCallback(int clientId) { sspTouchCallback(clientId, false); }

    /**
     * A denied touchback request is reported the same way as a stopped one, with isEnabled false.
     */
    @Override
    public void sspTouchbackDeniedCallback(int clientId) { sspTouchCallback(clientId, false); }

    /**
     * Shared by the three SSP touchback callbacks; clientId passes through unchanged.
     */
    private void sspTouchCallback(int clientId, boolean isEnabled) {
        // On AM30 devices touchback changes are dropped, and neither event is sent.
        if (!isAm30()) {
            TouchbackEvent ev = new TouchbackEvent(clientId, isEnabled);
            ScreenShareApp.getEventBus().send(ev);
            // Both flags of the command-bar update follow isEnabled. For example, a started
            // callback sends true for both, and a stopped or denied one sends false for both.
            ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(isEnabled, isEnabled));
        }
    }


    /**
     * Called when the Miracast source enables or disables UIBC.
     * @param enabled  UIBC enabled flag
     * @param clientId client ID
     */
    @Override
    public void miracastSourceEnabledUIBCCallback(boolean enabled, int clientId) {
        // Uses the same AM30 exclusion as the SSP touchback callbacks.
        if (!isAm30()) {
            MiracastTouchbackEvent ev = new MiracastTouchbackEvent(clientId, enabled);
            ScreenShareApp.getEventBus().send(ev);
        }
    }

    @Override
    public void onMovedCursor(int x, int y, int clientId) {
        // The event takes clientId first, then x and y, which is not the order of this callback's
        // parameters.
        ScreenShareApp.getEventBus().send(new CursorMoveEvents(clientId, x, y));
    }

    @Override
    public void bonjourFailure() {
        ScreenShareApp.getEventBus().send(new BonjourFailureEvent());
    }
}
