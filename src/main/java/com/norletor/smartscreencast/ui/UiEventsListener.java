/*
 * Callback contract through which reflector, network and UI events reach the screen controller:
 * client connection and disconnection, mirroring and streaming start and stop, permission grants,
 * date and network errors, requests to show notifications, settings, help, Ethernet or tutorial
 * screens, and back presses. Most methods take the int id of the client concerned.
 */
package com.norletor.smartscreencast.ui;

import com.norletor.smartscreencast.misc.ClientPlatform;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.IncorrectDateAndTimeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.NetworkConnectionChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowNotificationDialogEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowSettings;
import com.norletor.smartscreencast.misc.eventbus.ui.SwitchTouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.TouchbackEvent;

public interface UiEventsListener {
    void onClientAdded(int clientref);
    void onClientDisconnect(int clientref);
    void onMirroringStarted(int clientref);
    void onMirroringStop(int clientref);
    void onExpandToFullscreen(int clientref);
    void onUnsupportedFeature(int clientId, boolean showIt);
    void onDateError(IncorrectDateAndTimeEvent.ErrorCode errorCode);
    void onShowNotification(ShowNotificationDialogEvent requestShowNotificationDialog);
    void onNetworkConnectionChange(NetworkConnectionChangeEvent.NetworkState state);
    void onMirroringSessionControlChange(MirroringSessionControlChangeEvent request);
    void onCastPermissionGranted(int clientId);
    void onStreamingStart(int clientId);
    void onStreamingStop(int clientId);
    void onSwitchTouchbackNotification(SwitchTouchbackEvent event);
    void onTriggerReflectorPerfCollecting();
    void onShowClosePrompt(int clientId);
    /**
     * Only back handling returns a value; UiController returns true solely when the lobby reports
     * it minimized, and false in every other state.
     */
    boolean onBackClicked();
    void onTutorialOpen();
    void onShowSettings(ShowSettings.SettingsToShow settings);
    void onShowEthernetScreenRequest();
    void onShowHelpEvent(ClientPlatform platform);
    void onCommandBarVisibilityChanged();
    void onClientTouchbackNotification(TouchbackEvent event);
}
