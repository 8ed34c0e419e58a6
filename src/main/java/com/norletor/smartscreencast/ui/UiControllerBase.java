/*
 * Abstract base for the activity's UI controller: it decides which full-screen card is shown
 * inside the main RelativeLayout, records the result in currentState, and reacts to objects sent
 * on the app event bus. subscribeOnEvents delivers every bus object on the main thread to
 * processEvent, which dispatches on the object's type to handlers that show screens, dialogs,
 * mirroring session controls and touchback UI, or that call the Reflector singleton. Cards are
 * created lazily on first use, added to mainContainer, and then toggled by visibility. visibleView
 * and currentState are shared state that the show methods update, and updateCommonBarStatus reads
 * visibleView, so a card must have been shown before it runs. Subclasses supply the lobby screen
 * and the per-client cast views.
 */
package com.norletor.smartscreencast.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import com.norletor.commoncommandbar.CommonCommandBarManager;
import com.norletor.commoncommandbar.ICommonCommandBar;
import com.norletor.kappiq.analytics.MixPanelWrapper;
import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.misc.ClientPlatform;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.misc.eventbus.net.WiFiFreqConflict;
import com.norletor.smartscreencast.misc.eventbus.reflector.BonjourFailureEvent;
import com.norletor.smartscreencast.misc.eventbus.reflector.ClientAdded;
import com.norletor.smartscreencast.misc.eventbus.reflector.ClientDiconnect;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringSessionControlChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringStarted;
import com.norletor.smartscreencast.misc.eventbus.reflector.MirroringStop;
import com.norletor.smartscreencast.misc.eventbus.reflector.ReflectorClientEventBase;
import com.norletor.smartscreencast.misc.eventbus.reflector.RejectedConnection;
import com.norletor.smartscreencast.misc.eventbus.reflector.StreamingStart;
import com.norletor.smartscreencast.misc.eventbus.reflector.StreamingStop;
import com.norletor.smartscreencast.misc.eventbus.reflector.TriggerReflectorPerfCollectingEvent;
import com.norletor.smartscreencast.misc.eventbus.reflector.UnsupportedFeature;
import com.norletor.smartscreencast.misc.eventbus.ui.BackPressEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.CommandBarVisibilityUpdatedEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.CursorMoveEvents;
import com.norletor.smartscreencast.misc.eventbus.ui.ExpandToFullscreen;
import com.norletor.smartscreencast.misc.eventbus.ui.IncorrectDateAndTimeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.KillScreenCastEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.MiracastTouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.NetworkConnectionChangeEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.OpenTutorialEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.PermissionGrantedEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowClosePromptEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowEthernetScreenEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowHelpEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowNotificationDialogEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.ShowSettings;
import com.norletor.smartscreencast.misc.eventbus.ui.SwitchTouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.TouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.UserInitiatedDisconnect;
import com.norletor.smartscreencast.misc.eventbus.ui.WebPlayerComand;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;
import com.norletor.smartscreencast.touchback.HidDescriptors;
import com.norletor.smartscreencast.touchback.MiracastTouchbackEventType;
import com.norletor.smartscreencast.ui.lobby.CastView;
import com.norletor.smartscreencast.ui.lobby.TouchCastView;
import com.norletor.smartscreencast.ui.view.ClosePrompt;
import com.norletor.smartscreencast.ui.view.FindEthernetScreen;
import com.norletor.utils.net.NetUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses must implement switchToLobbyScreen and getCastViewForClient. Events reach this
 * controller only after subscribeOnEvents has been called, because the constructor does not
 * subscribe.
 */
public abstract class UiControllerBase implements LifecycleObserver, UiEventsListener {

    public static final String TAG = "UI:UiController";

    /**
     * The card currently shown. Each show method hides this view before setting its replacement,
     * and updateCommonBarStatus asks it whether the command bar and its back button should be
     * shown.
     */
    protected ScreenCastScreen visibleView;
    protected AppCompatActivity activity;
    /**
     * Parent for every card, dialog, close prompt and control overlay that this class adds. Views
     * added later are drawn above views added earlier.
     */
    protected RelativeLayout mainContainer = null;

    protected PlatformHelp platformHelpScreen;
    protected FindEthernetScreen wiredConnectionScreen;
    protected DateErrorScreen dateErrorScreen;
    protected NoConnectionScreen noConnectionScreen;
    protected WaitingForP2pConnection waitingForP2pConnection;
    /**
     * Created in the constructor; its visibility and back-button state are set only through
     * updateCommonBarStatus.
     */
    protected ICommonCommandBar commonCommandBar;

    /**
     * Bound to the Looper of the thread that runs the constructor. It posts restoreDisconnected,
     * and every showScreen call that passes the same-state check cancels that post.
     */
    private Handler waitingP2pHandler;
    /**
     * A single Runnable instance is kept so that removeCallbacks in showScreen can cancel exactly
     * the pending restore.
     */
    private RestoreDisconnected restoreDisconnected;
    protected ClosePrompt closePrompt;
    protected MirroringSessionControls mirroringSessionControls;

    /**
     * Only the most recent dialog is tracked. Showing a new dialog hides this one first, but the
     * old view stays in mainContainer.
     */
    protected NotificationDialog lastNotificationDialog;

    /**
     * NOT_INITIALIZED is held until the first screen is shown, so the first showScreen call to any
     * real screen is never skipped as a same-state call.
     */
    public enum State {
        LOBBY,
        NO_CONNECTION,
        DATE_TIME_ERROR,
        ETHERNET,
        CONNECTING,
        HELP,
        WAITING_P2P,
        NOT_INITIALIZED
    }

    /**
     * Records which protocol sent the last touchback notification. It decides what the allow
     * dialog's turn-off button and SwitchTouchbackEvent do, and NONE makes both do nothing.
     */
    private enum TouchbackType {
        NONE,
        MIRACAST,
        SSP
    }

    /**
     * The subscription handle that subscribeOnEvents stores.
     */
    Disposable disposable;

    protected State currentState = State.NOT_INITIALIZED;

    public State getCurrentState() {
        return currentState;
    }

    /**
     * Hook for RejectedConnection events; by default it does nothing.
     */
    protected void onRejectedConnection() {

    }
    /**
     * May return null, and every caller checks for null. The touchback handlers cast the result to
     * TouchCastView, so for clients that use touchback the view must be of that subtype or a
     * ClassCastException follows.
     */
    protected abstract CastView getCastViewForClient(int clientId);

    private TouchbackType touchbackType = TouchbackType.NONE;

    /**
     * Milliseconds between scheduling the relaunch alarm in killScreenCast and its wall-clock
     * trigger time.
     */
    private static final int RESET_DELAY = 3000;
    /**
     * Milliseconds to wait after sending the HID descriptors before the Miracast touchback UI is
     * enabled.
     */
    private static final int MIRACAST_TOUCHBACK_DELAY = 2000;
    /**
     * How long the waiting-for-P2P screen stays up before RestoreDisconnected returns to the lobby
     * and restores Wi-Fi: 60000 ms, that is 60 s.
     */
    private static final int RESTORE_DISCONNECTED_WIFI_MS = 60000;

    /**
     * Must run on a thread that has a Looper, normally the main thread, because new Handler()
     * binds to the current thread's Looper.
     */
    public UiControllerBase(AppCompatActivity activity, RelativeLayout mainContainer) {
        Log.d(TAG, "UiControllerBase construct");
        this.activity = activity;
        this.mainContainer = mainContainer;
        commonCommandBar = new CommonCommandBarManager(activity);
        waitingP2pHandler = new Handler();
        restoreDisconnected = new RestoreDisconnected();
    }

    /**
     * Passing -1 marks "no extra data", so a repeated call for the current state is skipped.
     */
    public void showScreen(State target) {
        showScreen(target, -1);
    }

    /**
     * The CommandBarVisibilityUpdatedEvent is sent before the skip check, so even a skipped call
     * makes the bus handler re-run updateCommonBarStatus. A call is skipped only when the target
     * equals the current state and data is negative. For example, showScreen(HELP, platformValue)
     * while already in HELP still runs whenever that value is non-negative, which lets the help
     * platform change.
     */
    public void showScreen(State target, int data) {
        Log.v(TAG, "showScreen() from " + currentState + " to " + target);
        ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(true, true));
        if (target == currentState && data < 0) {
            Log.i(TAG, "showScreen skipped, target == currentState, for " + currentState);
            return;
        }

        // Cancels any pending Wi-Fi restore so that a timer started for WAITING_P2P does not fire
        // after another screen is chosen. Entering WAITING_P2P again posts a fresh 60 s timer.
        waitingP2pHandler.removeCallbacks(restoreDisconnected);
        switch (target) {
            case LOBBY: {
                switchToLobbyScreen();
            }
            break;
            case NO_CONNECTION: {
                showNoNetworkConnectionScreen();
            }
            break;
            case ETHERNET: {
                showConnectNetworkIntefacesScreen();
            }
            break;
            case HELP: {
                // Converts the int back into a platform; onShowHelpEvent produces this value with
                // getIntValue.
                switchToHelpScreen(ClientPlatform.valueOf(data));
            }
            break;
            case WAITING_P2P: {
                showTryMiracastAgainScreen();
                break;
            }
            // DATE_TIME_ERROR, CONNECTING and NOT_INITIALIZED are not handled here. The date error
            // screen is reached only through showDateErrorScreen.
            default:
                Log.e(TAG, "not implemented showScreen " + target);
                break;
        }
        // Runs after the switch so that the bar reflects the new visibleView. If the chosen show
        // method returned early, as showNoNetworkConnectionScreen can, the previous card and state
        // remain in place.
        updateCommonBarStatus();
        if (visibleView != null) {
            visibleView.refresh();
        }

        Log.v(TAG, "state after showScreen( " + target + ") is " + currentState);
        if (visibleView != null) {
            visibleView.refresh();
        }
    }

    protected abstract void switchToLobbyScreen();

    /**
     * The help card is created and added once. Later calls only change its platform and make it
     * visible again.
     */
    protected void switchToHelpScreen(ClientPlatform platform) {
        Log.d(TAG, "switchToHelpScreen: " + platform);
        if (visibleView != null) {
            visibleView.hideMe();
        }

        if (platformHelpScreen == null) {
            platformHelpScreen = new PlatformHelp(activity);
            platformHelpScreen.setPlatform(platform);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            platformHelpScreen.setLayoutParams(lp);

            mainContainer.addView(platformHelpScreen);
        }
        else {
            platformHelpScreen.setPlatform(platform);
        }
        platformHelpScreen.setVisibility(View.VISIBLE);
        currentState = State.HELP;

        visibleView = platformHelpScreen;
    }

    /**
     * Builds a fresh dialog from the event each time and hides any earlier one. The left button
     * rejects the client and the right button grants it casting permission.
     */
    protected void showNotificationDialog(ShowNotificationDialogEvent event) {
        Log.d(TAG, "showNotificationDialog(ShowNotificationDialogEvent event)");
        if (lastNotificationDialog != null) {
            lastNotificationDialog.hideMe();
        }

        lastNotificationDialog = NotificationDialog.newDialogBuilder(activity)
                .setSideLightColor(event.getColor())
                .setNotificationMessage(event.getNotificationMsgId())
                .setNotificationMessage(event.getNotificationMsg())
                .setRightBtnMessage(event.getRightBtnTextId())
                .setLeftBtnVisible(event.isLeftBtnVisible())
                .setLeftBtnMessage(event.getLeftBtnTextId())
                .build();

        // Disconnects through the Reflector first, then announces ClientDiconnect on the bus so
        // that onClientDisconnect and other listeners can update their views.
        lastNotificationDialog.setLeftBtnOnClick(view -> {
            Reflector.getInstance().disconnectClient(event.getClientId());
            ScreenShareApp.getEventBus().send(new ClientDiconnect(event.getClientId()));
            lastNotificationDialog.hideMe();
        });

        // Grants permission through the same path a PermissionGrantedEvent takes in processEvent.
        lastNotificationDialog.setRightBtnOnClick(view -> {
            onCastPermissionGranted(event.getClientId());
            lastNotificationDialog.hideMe();
        });

        showNotificationDialog(lastNotificationDialog);
    }

    /**
     * This method also receives MiracastTouchbackEvent objects, so that type must be a subtype of
     * TouchbackEvent. The right button only dismisses the dialog.
     */
    private void showTouchAllowDialog(TouchbackEvent event) {
        Log.d(TAG, "showTouchAllowDialog(TouchbackEvent event)");
        if (lastNotificationDialog != null) {
            lastNotificationDialog.hideMe();
        }

        lastNotificationDialog = NotificationDialog.newDialogBuilder(activity)
                .setNotificationMessage(R.string.control_with_touchback)
                .setRightBtnMessage(R.string.codec_status_confirm_button_text)
                .setLeftBtnVisible(true)
                .setLeftBtnMessage(R.string.turn_off)
                .build();

        lastNotificationDialog.setLeftBtnOnClick(view -> {
            // touchbackType is read when the button is clicked, not when the dialog is built, so a
            // later notification of the other type changes what this button turns off.
            if (touchbackType == TouchbackType.SSP) {
                disableSspTouchback(event.getClientId());
            } else if (touchbackType == TouchbackType.MIRACAST) {
                enableUiMiracastTouchback(event.getClientId(), false);
            }

            lastNotificationDialog.hideMe();
        });

        lastNotificationDialog.setRightBtnOnClick(view -> lastNotificationDialog.hideMe());

        showNotificationDialog(lastNotificationDialog);
    }

    /**
     * Requires mirroringSessionControls to exist; addMirroringControls creates it.
     */
    private void enableUiSspTouchback(int clientId, boolean enable) {
        mirroringSessionControls.setUiTouchEnabled(clientId, enable);
    }

    /**
     * Keeps three things in step: the session controls, the cast view's switch, and the command
     * bar. The command bar is updated by sending CommandBarVisibilityUpdatedEvent with enable for
     * both of its flags.
     */
    private void enableUiMiracastTouchback(int clientId, boolean enable) {
        mirroringSessionControls.setUiMiracastTouchEnabled(clientId, enable);
        TouchCastView castView = (TouchCastView)getCastViewForClient(clientId);
        if (castView != null) {
            castView.setTouchSwitchChecked(enable);
        }
        ScreenShareApp.getEventBus().send(new CommandBarVisibilityUpdatedEvent(enable, enable));
    }

    /**
     * The dialog is anchored at the bottom centre and given a fixed id. Because it is added after
     * the cards, it is drawn above them.
     */
    private void showNotificationDialog(NotificationDialog notificationDialog) {
        Log.d(TAG, "showNotificationDialog()");
        if (notificationDialog == null) {
            return;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        notificationDialog.setId(R.id.notification_dialog);

        mainContainer.addView(notificationDialog, lp);
    }

    /**
     * One controls overlay is shared by all clients. It is created for the first client, and each
     * call adds the client that the Reflector finds for this index.
     */
    protected void addMirroringControls(int clientId) {
        Log.d(TAG, "addMirroringControls()");
        if (mirroringSessionControls == null) {
            mirroringSessionControls = new MirroringSessionControls(activity);
            addInToMainContainer(mirroringSessionControls, R.id.findboard_view_mirroring_controls,
                    View.VISIBLE);
        }

        mirroringSessionControls.addClient(Reflector.getInstance().findClientByIndex(clientId));
    }

    /**
     * Does nothing when there are no controls or they are already detached. When removeClient
     * returns true, the overlay is removed and dropped, so the next addMirroringControls call
     * builds a new one.
     */
    protected void removeMirroringControls(int clientId) {
        if (mirroringSessionControls == null || mirroringSessionControls.getParent() == null) {
            return;
        }

        Log.d(TAG, "removeMirroringControls()");
        if (mirroringSessionControls.removeClient(clientId)) {
            ((ViewManager) mirroringSessionControls.getParent()).removeView(mirroringSessionControls);
            mirroringSessionControls = null;
        }
    }

    /**
     * Maps each control-change state to one overlay action. Events that arrive while no overlay
     * exists are ignored.
     */
    protected void mirroringControlsChangedState(MirroringSessionControlChangeEvent event) {
        if (mirroringSessionControls == null) {
            return;
        }

        switch (event.getState()) {
            case SHOW:
                mirroringSessionControls.showMe(event.getClientId());
                break;
            case HIDE:
                mirroringSessionControls.hideMe();
                break;
            case GET_DURATION:
                mirroringSessionControls.setDuration();
                break;
            case GET_POSITION:
                mirroringSessionControls.setPosition();
                break;
            case GET_RATE:
                mirroringSessionControls.setPlaybackState();
                break;
            default:
                Log.d(TAG, "Inappropriate streaming controls state");
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    protected void setCommonBarVisible(boolean visible) {}

    protected void showWifiSettings() {
        Log.d(TAG, "showWifiSettings()");
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(intent);
    }

    /**
     * The date error card is shown only when both the disconnect-from-Wi-Fi setting and the
     * Miracast auto-disconnect setting are off. If either one is on, the method returns and leaves
     * both visibleView and currentState unchanged.
     */
    protected void showDateErrorScreen(IncorrectDateAndTimeEvent.ErrorCode errCode) {
        Log.d(TAG, "showDateErrorScreen()");

        boolean useDateError = !ScreencastSettingsProvider.isDisconnectFromWifiEnabled(activity) &&
            !ScreencastSettingsProvider.isMiracastAutoDisconnectEnabled(activity);

        if (!useDateError) {
            Log.d(TAG, "skip showDateErrorScreen in Miracast autodisconnect or disconnected Wifi mode");
            return;
        }

        if (visibleView != null) {
            visibleView.hideMe();
        }

        if (dateErrorScreen == null) {
            dateErrorScreen = new DateErrorScreen(activity);
            addInToMainContainer(dateErrorScreen, R.id.findboard_view_connection_error,
                    View.VISIBLE);
        }
        else {
            dateErrorScreen.setVisibility(View.VISIBLE);
        }

        // The error code is applied on every call, including when the card is reused, so the
        // displayed message follows the latest event.
        dateErrorScreen.setErrCode(errCode);
        visibleView = dateErrorScreen;
        currentState = State.DATE_TIME_ERROR;
    }

    /**
     * Reached through showScreen(ETHERNET), which onShowEthernetScreenRequest issues.
     */
    protected void showConnectNetworkIntefacesScreen() {
        Log.d(TAG, "showConnectNetworkIntefacesScreen()");
        if (visibleView != null) {
            visibleView.hideMe();
        }

        if (wiredConnectionScreen == null) {
            wiredConnectionScreen = new FindEthernetScreen(activity);
            addInToMainContainer(wiredConnectionScreen, R.id.findboard_view_eth,
                    View.VISIBLE);
        }
        else {
            wiredConnectionScreen.setVisibility(View.VISIBLE);
        }

        visibleView = wiredConnectionScreen;
        currentState = State.ETHERNET;
    }

    /**
     * Besides showing the card, this arms the 60 s restore timer. showScreen cancels any earlier
     * post before it calls this method.
     */
    protected void showTryMiracastAgainScreen() {
        Log.d(TAG, "showTryMiracastAgainScreen()");
        if (visibleView != null) {
            visibleView.hideMe();
        }

        if (waitingForP2pConnection == null) {
            waitingForP2pConnection = new WaitingForP2pConnection(activity);
            addInToMainContainer(waitingForP2pConnection, R.id.lobby_waiting_for_p2p, View.VISIBLE);
        }
        else {
            waitingForP2pConnection.setVisibility(View.VISIBLE);
        }

        visibleView = waitingForP2pConnection;
        currentState = State.WAITING_P2P;
        // The timer is not cancelled when the user stays on this card, so it fires after
        // RESTORE_DISCONNECTED_WIFI_MS unless showScreen runs first.
        waitingP2pHandler.postDelayed(restoreDisconnected, RESTORE_DISCONNECTED_WIFI_MS);
    }

    /**
     * Returns without changing the screen in two cases: when some network protocol is available
     * and Miracast is enabled and possible, or when the Reflector still lists any client. For
     * example, if the network drops while one client is still listed, the current card stays.
     */
    protected void showNoNetworkConnectionScreen() {
        Log.d(TAG, "showNoNetworkConnectionScreen()");
        if (NetUtils.isAnyProtocolAvailable(ScreenShareApp.getInstance()) &&
                Utils.isMiracastEnabledAndPossible(ScreenShareApp.getInstance())) {
            Log.i(TAG, "skipped showNoNetworkConnectionScreen. some procotol is working still");
            return;
        }
        if (!Reflector.getInstance().getClients().isEmpty()) {
            return;
        }
        if (visibleView != null) {
            visibleView.hideMe();
        }

        if (noConnectionScreen == null) {
            noConnectionScreen = new NoConnectionScreen(activity);
            addInToMainContainer(noConnectionScreen, R.id.findboard_view_no_connection,
                    View.VISIBLE);
        }
        else {
            noConnectionScreen.setVisibility(View.VISIBLE);
        }
        visibleView = noConnectionScreen;
        currentState = State.NO_CONNECTION;
    }

    /**
     * The prompt is created once and kept until removeClosePrompt. Each call retargets it to the
     * given client and switches it to its confirmation layout.
     */
    protected void showClosePrompt(int clientId) {
        if (closePrompt == null) {
            closePrompt = new ClosePrompt(activity);
            addInToMainContainer(closePrompt, R.id.close_prompt_dialog, View.VISIBLE);
        }
        closePrompt.setClientId(clientId);
        closePrompt.showConfirmationLayout();
    }

    /**
     * Detaches the prompt and drops the reference, so the next showClosePrompt call creates and
     * adds a new one.
     */
    protected void removeClosePrompt() {
        if (closePrompt != null) {
            ((ViewManager)closePrompt.getParent()).removeView(closePrompt);
            closePrompt = null;
        }
    }

    /**
     * Fills the container from its top-left corner. The id is set before the view is added, and
     * the visibility is applied after the view is added.
     */
    protected void addInToMainContainer(ViewGroup card, int id, int visibility) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        card.setId(id);
        Log.d(TAG, "addInToMainContainer: baseLayout.addView(card);");
        mainContainer.addView(card, lp);
        card.setVisibility(visibility);
    }

    /**
     * CONNECTED goes through showScreen, so the skip check and the timer cancellation apply.
     * DISCONNECTED calls the show method directly, so neither the command bar refresh nor the
     * timer cancellation happens on that path.
     */
    protected void networkConnectionChanged(NetworkConnectionChangeEvent.NetworkState state) {
        Log.d(TAG, "networkConnectionChanged()");
        switch (state) {
            case CONNECTED:
                showScreen(State.LOBBY);

                break;
            case DISCONNECTED:
                showNoNetworkConnectionScreen();

                break;
            default:
                Log.d(TAG, "incorrect network state");
                break;
        }
    }

    /**
     * Opens the system date settings in a new task, using request code 0.
     */
    protected void showDateSettings() {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Requires visibleView to be non-null unless Utils.isHammertime is true, in which case the bar
     * is always hidden. When the session controls are visible, they can turn the bar on and their
     * back-button choice replaces the card's. For example, a card that hides the bar with controls
     * that want it gives a visible bar with the controls' back setting.
     */
    protected void updateCommonBarStatus() {
        if (Utils.isHammertime()) {
            commonCommandBar.setBarVisibility(false);
        }
        else {
            boolean visible = visibleView.showCommandBar();
            boolean showBack = visibleView.showCommandBarBack();
            if (mirroringSessionControls != null && mirroringSessionControls.getVisibility() == View.VISIBLE) {
                Log.d(TAG, "updateCommonBarStatus: use visibility from streamingControls");
                visible = visible || mirroringSessionControls.showCommandBar();
                showBack = mirroringSessionControls.showCommandBarBack();
            }

            Log.d(TAG, "updateCommonBarStatus: visible:" + visible);
            commonCommandBar.setBarVisibility(visible);
            Log.d(TAG, "updateCommonBarStatus: visibleView for onCommandBarShown :" + visibleView.getClass().getCanonicalName());
            if (visible) {
                visibleView.onCommandBarShown();
                // The back button's state is updated only when the bar is shown.
                commonCommandBar.setButtonEnabled("button_id_back", showBack);
            }
        }
    }

    /**
     * Posted by showTryMiracastAgainScreen on waitingP2pHandler.
     */
    private class RestoreDisconnected implements Runnable {
        @Override
        public void run() {
            // The state check stops the runnable from acting if the waiting card was replaced on a
            // path that did not cancel it.
            if (currentState == State.WAITING_P2P) {
                showScreen(State.LOBBY);
                // Wi-Fi is restored only after the lobby has been requested.
                ScreenShareApp.getInstance().restoreDisconnectedWifi();
                Log.d(TAG, "Restore Disconnected Wifi in showTryMiracastAgainScreen");
            }
        }
    }

    /**
     * Work is subscribed on the io scheduler but observed on the main thread, so processEvent and
     * every handler it calls run on the UI thread, and Handlers created there bind to the main
     * Looper.
     */
    protected void subscribeOnEvents() {
        Log.d(TAG, "subscribeOnEvents");
        disposable = ScreenShareApp.getEventBus().toObserverable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        processEvent(o);
                    }
                });
    }

    /**
     * Tests types in a fixed order and stops at the first match. MiracastTouchbackEvent is tested
     * before TouchbackEvent because it is a subtype and would otherwise take the SSP path. Several
     * matched branches do not return, so they fall through to false, as any unrecognised object
     * does.
     */
    protected boolean processEvent(Object event) {
        if (event instanceof ClientAdded) {
            onClientAdded(((ReflectorClientEventBase)event).getClientId());
            return true;
        }
        else if (event instanceof MirroringStarted) {
            onMirroringStarted(((ReflectorClientEventBase) event).getClientId());
            return true;
        } else if (event instanceof MirroringStop) {

            onMirroringStop(((ReflectorClientEventBase)event).getClientId());
            return true;
        } else if (event instanceof ClientDiconnect) {
            onClientDisconnect(((ReflectorClientEventBase) event).getClientId());
            return true;
        } else if (event instanceof StreamingStart) {
            onStreamingStart(((ReflectorClientEventBase)event).getClientId());
            return true;
        } else if (event instanceof StreamingStop) {
            onStreamingStop(((ReflectorClientEventBase)event).getClientId());
        } else if (event instanceof ShowHelpEvent) {
            onShowHelpEvent(((ShowHelpEvent)event).getTarget());
            return true;
        } else if (event instanceof CommandBarVisibilityUpdatedEvent) {
            Log.i(TAG, "CommandBarVisibilityUpdatedEvent visible:" + ((CommandBarVisibilityUpdatedEvent)event).isVisible());
            onCommandBarVisibilityChanged();
            return true;
        } else if (event instanceof ShowEthernetScreenEvent) {
            onShowEthernetScreenRequest();
            return true;
        } else if (event instanceof ShowSettings) {
            onShowSettings(((ShowSettings)event).getSettings());
            return true;
        } else if (event instanceof BackPressEvent) {
            onBackClicked();
            return true;
        } else if (event instanceof ShowNotificationDialogEvent) {
            onShowNotification((ShowNotificationDialogEvent) event);
            return true;
        } else if (event instanceof MiracastTouchbackEvent) {
            onClientMiracastTouchbackNotification((MiracastTouchbackEvent) event);
            return true;
        } else if (event instanceof TouchbackEvent) {
            onClientTouchbackNotification((TouchbackEvent) event);
            return true;
        } else if (event instanceof SwitchTouchbackEvent) {
            onSwitchTouchbackNotification((SwitchTouchbackEvent) event);
            return true;
        } else if (event instanceof TriggerReflectorPerfCollectingEvent) {
            onTriggerReflectorPerfCollecting();
            return true;
        } else if (event instanceof MirroringSessionControlChangeEvent) {
            onMirroringSessionControlChange((MirroringSessionControlChangeEvent) event);
            return true;
        } else if (event instanceof ShowClosePromptEvent) {
            showClosePrompt(((ShowClosePromptEvent)event).clientId);
            return true;
        } else if  (event instanceof ExpandToFullscreen) {
            onExpandToFullscreen(((ExpandToFullscreen)event).getTargetId());
            return true;
        } else if (event instanceof UnsupportedFeature) {
            UnsupportedFeature feature = (UnsupportedFeature)event;
            onUnsupportedFeature(feature.getClientId(), feature.getShowIt());
            return true;
        } else if (event instanceof IncorrectDateAndTimeEvent) {
            onDateError(((IncorrectDateAndTimeEvent) event).getErrorCode());
            return true;
        } else if (event instanceof NetworkConnectionChangeEvent) {
            onNetworkConnectionChange(((NetworkConnectionChangeEvent)event).getNetworkState());
            return true;
        } else if (event instanceof WebPlayerComand) {
            onWebPlayerCommand((WebPlayerComand)event);
            return true;
        } else if (event instanceof PermissionGrantedEvent) {
            onCastPermissionGranted(((PermissionGrantedEvent)event).getClientId());
            return true;
        } else if (event instanceof KillScreenCastEvent) {
            killScreenCast();
        } else if (event instanceof  WiFiFreqConflict) {
            Log.d(TAG, "WiFiFreqConflict event - calling showScreen(State.WAITING_P2P)");
            showScreen(State.WAITING_P2P);
        } else if (event instanceof UserInitiatedDisconnect) {
            // Closes the client's threads only when the index resolves to a client; the Reflector
            // disconnect is attempted in either case.
            int clientId = ((UserInitiatedDisconnect)event).getClientId();
            ClientEx client = Reflector.getInstance().findClientByIndex(clientId);
            if (client != null)
                client.closeThreads();

            Reflector.getInstance().safeClientDisconnect(clientId);
        } else if (event instanceof RejectedConnection) {
            onRejectedConnection();
        } else if (event instanceof CursorMoveEvents) {
            onCursorMoveEvents((CursorMoveEvents) event);
        } else if (event instanceof OpenTutorialEvent) {
            onTutorialOpen();
            return true;
        } else if (event instanceof BonjourFailureEvent) {
            onBonjourFailureEvent();
        }
        return false;
    }

    /**
     * Routes one web-player command to the cast view of the target client. Position and URL data
     * come straight from the event.
     */
    private void onWebPlayerCommand(WebPlayerComand event) {
        Log.d(TAG, "processEvent: received  command " + event.command);
        CastView castView = getCastViewForClient(event.clientId);
        if (castView != null) {
            switch (event.command) {
                case PLAY_URL:
                    castView.playUrlInWebPlayer(event.data, event.pos);
                    break;
                case PAUSE:
                    castView.pauseWebPlayer();
                    break;
                case PLAY:
                    castView.resumeWebPlayer();
                    break;
                case STOP_ALL:
                    castView.cleanWebPlayer();
                    break;
                case SET_POS:
                    castView.seekWebPlayer(event.pos);
                    break;
                default:
                    Log.e(TAG, "processEvent: received unknown command " + event.command);
            }
        }
        else {
            Log.e(TAG, "processEvent: no castview for client " + event.clientId);
        }
    }

    /**
     * When the package's launch intent resolves, a one-shot RTC alarm is set for now plus
     * RESET_DELAY; for example, a current time t gives a relaunch at t + 3000 ms. The process kill
     * is scheduled 100 ms later either way, so without a launch intent the app stops and is not
     * restarted.
     */
    public void killScreenCast() {
        PackageManager pm = activity.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.norletor.smartscreencast");
        if (launchIntent != null) {

            Log.i(TAG, "Restarting Screenshare via AlarmManager in " + RESET_DELAY + "ms");

            PendingIntent pendingIntent = PendingIntent.getActivity(activity.getBaseContext(),
                    0, launchIntent, PendingIntent.FLAG_ONE_SHOT);

            AlarmManager mgr = (AlarmManager) ScreenShareApp.getInstance().getBaseContext().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + RESET_DELAY, pendingIntent);
        }
        Utils.runOnUiThread(() -> Reflector.getInstance().killThisProcess(), 100);
    }

    /**
     * Launches another package's activity with a mode extra. If that package has no launch intent,
     * the method logs and returns; if starting the activity throws, the exception is logged.
     */
    public void onTutorialOpen() {
        Log.d(TAG, "onTutorialOpen");
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.norletor.newchanges");
        if (launchIntent == null) {
            Log.e(TAG, "NewChanges activity is not available.");
            return;
        }
        launchIntent.putExtra("welcomeScreensMode", "screenshareMode");
        try {
            activity.startActivity(launchIntent);
        } catch (Exception e) {
            Log.e(TAG, "Exception while starting NewChanges activity.", e);
        }
    }


    /**
     * Sends the platform as its int value, so HELP can be shown again with a different platform
     * while already in HELP, as long as that value is non-negative.
     */
    public void onShowHelpEvent(ClientPlatform platform) {
        Log.d(TAG, "onShowHelpEvent: " + platform);
        showScreen(State.HELP, platform.getIntValue());
    }

    public void onCommandBarVisibilityChanged() {
        updateCommonBarStatus();
    }

    @Override
    public void onShowEthernetScreenRequest() {
        showScreen(State.ETHERNET);
    }

    @Override
    public void onShowSettings(ShowSettings.SettingsToShow settings) {
        switch (settings) {
            case WIFI:
                showWifiSettings();
                break;
            case DATE:
                showDateSettings();
                break;
            default:
                Log.d(TAG, "onShowSettings: not registered value: " + settings.name());
        }
    }

    @Override
    public void onShowNotification(ShowNotificationDialogEvent event) {
        showNotificationDialog(event);
    }

    /**
     * Sets the type to SSP before anything else. When enabled, it shows the allow dialog and makes
     * the switch visible and checked; when disabled, it only unchecks the switch and leaves it
     * visible. The session controls are updated in both cases.
     */
    @Override
    public void onClientTouchbackNotification(TouchbackEvent event) {
        Log.d(TAG, "onClientTouchbackNotification: " + event.isEnabled());
        touchbackType = TouchbackType.SSP;
        if (event.isEnabled()) {
            showTouchAllowDialog(event);
            TouchCastView castView = (TouchCastView)getCastViewForClient(event.getClientId());
            if (castView != null) {
                castView.setTouchSwitchVisible(true);
                castView.setTouchSwitchChecked(true);
            }
        } else {
            TouchCastView castView = (TouchCastView)getCastViewForClient(event.getClientId());
            if (castView != null)
                castView.setTouchSwitchChecked(false);

        }

        enableUiSspTouchback(event.getClientId(), event.isEnabled());
    }

    /**
     * Sets the type to MIRACAST. When enabled, it sends the keyboard descriptor and then the mouse
     * descriptor, each with its array length, and the UI changes wait MIRACAST_TOUCHBACK_DELAY.
     * When disabled, the UI is changed only if the client has a cast view.
     */
    public void onClientMiracastTouchbackNotification(MiracastTouchbackEvent event) {
        Log.d(TAG, "onClientMiracastTouchbackNotification " + event.isEnabled());
        touchbackType = TouchbackType.MIRACAST;

        if (event.isEnabled()) {
            // Send keyboard and mouse HID descriptors first, then enable the touchback UI after a delay
            Reflector.getInstance().sendUIBCHIDInputReportDescriptor(
                    event.getClientId(),
                    MiracastTouchbackEventType.MiracastUIBCSupportedDeviceKeyboard.toInt(),
                    HidDescriptors.KEYBOARD_HID_DESCRIPTOR.length,
                    HidDescriptors.KEYBOARD_HID_DESCRIPTOR);

            Reflector.getInstance().sendUIBCHIDInputReportDescriptor(
                    event.getClientId(),
                    MiracastTouchbackEventType.MiracastUIBCSupportedDeviceMouse.toInt(),
                    HidDescriptors.MOUSE_HID_DESCRIPTOR.length,
                    HidDescriptors.MOUSE_HID_DESCRIPTOR);

            // This Handler binds to the calling thread's Looper, which is the main thread when the
            // call comes through processEvent. The event object is captured and read after the
            // delay.
            new Handler().postDelayed(() -> {
                Log.d(TAG, "onClientMiracastTouchbackNotification ClientId " + event.getClientId());
                showTouchAllowDialog(event);
                TouchCastView castView = (TouchCastView)getCastViewForClient(event.getClientId());
                if (castView != null) {
                    castView.setTouchSwitchVisible(event.isEnabled());

                }

                enableUiMiracastTouchback(event.getClientId(), event.isEnabled());
            }, MIRACAST_TOUCHBACK_DELAY);
        } else {
            TouchCastView castView = (TouchCastView)getCastViewForClient(event.getClientId());
            if (castView != null) {
                castView.setTouchSwitchChecked(false);
                castView.setTouchSwitchVisible(false);
                enableUiMiracastTouchback(event.getClientId(), event.isEnabled());
            }
        }
    }

    /**
     * For SSP, the Reflector starts or stops touchback. For Miracast, only the UI state changes.
     * With NONE, the event is ignored.
     */
    @Override
    public void onSwitchTouchbackNotification(SwitchTouchbackEvent event) {
        if (touchbackType == TouchbackType.SSP) {
            if (event.isChecked()) {
                Reflector.getInstance().startSspTouchback(event.getClientId());
            } else {
                disableSspTouchback(event.getClientId());
            }
        } else if (touchbackType == TouchbackType.MIRACAST) {
            enableUiMiracastTouchback(event.getClientId(), event.isChecked());
        }
    }

    private void onCursorMoveEvents(CursorMoveEvents event) {
        // No controls exist before the first caster or after the last one left.
        if (mirroringSessionControls != null) {
            mirroringSessionControls.correctCursorPosition(event.getX(), event.getY());
        }
    }

    /**
     * The UI is switched off before the Reflector stops touchback for this client.
     */
    private void disableSspTouchback(int clientId) {
        enableUiSspTouchback(clientId, false);
        Reflector.getInstance().stopSspTouchback(clientId);
    }

    @Override
    public void onMirroringSessionControlChange(MirroringSessionControlChangeEvent event) {
        mirroringControlsChangedState(event);
    }

    public void onShowClosePrompt(int clientId) {
        showClosePrompt(clientId);
    }

    /**
     * Reports a client connection to analytics. Only the first two protocol cases depend on
     * canStreamWebContent: true gives 1 or 4, and false gives 0 or 3. Unknown types log a warning
     * and report 6 with an empty brand. The time and bumped parameters are always sent as 0 and
     * false.
     */
    protected void reportMixpanelClientConnected(int clientId, Reflector.ProtocolType brandCode, boolean canStreamWebContent) {
        int method = 0;
        String brand;
        switch (brandCode) {
            case AirPlay:
                method = canStreamWebContent ? 1 : 0;
                brand = Reflector.ProtocolType.AirPlay.toString();
                break;
            case ChromeCast:
                method = canStreamWebContent ? 4 : 3;
                brand = Reflector.ProtocolType.ChromeCast.toString();
                break;

            case Miracast:
                method = 5;
                brand = Reflector.ProtocolType.Miracast.toString();
                break;

            case Ssp:
                method = 7;
                brand = Reflector.ProtocolType.Ssp.toString();
                break;
            default:
                method = 6;
                brand = "";
                Log.w(TAG, "Unexpected brand code " + brandCode);
                break;
        }

        MixPanelWrapper.track(ScreenShareApp.getInstance(), R.string.mixpanel_client_connected,
                new Pair<Integer, Object>(R.string.mixpanel_connect_event_param_time, 0),
                new Pair<Integer, Object>(R.string.mixpanel_connect_event_param_method, method),
                new Pair<Integer, Object>(R.string.mixpanel_connect_event_param_bumped, false),
                new Pair<Integer, Object>(R.string.mixpanel_connect_event_param_brand, brand));
    }

    /**
     * The reflector is restarted only when the settings provider allows a restart after this
     * failure; otherwise the event is only logged.
     */
    private void onBonjourFailureEvent() {
        Log.d(TAG, "onBonjourFailureEvent");
        if (ScreencastSettingsProvider.restartAfterBonjourFailure(activity.getBaseContext())) {
            Log.d(TAG, "Restarting reflector onBonjourFailureEvent");
            Reflector.getInstance().reflectorRestart();
        }
    }
}
