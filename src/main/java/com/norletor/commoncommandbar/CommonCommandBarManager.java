/*
 * Forwards an app's command bar calls to two helpers. Listener registration, touch forwarding and
 * finger inking go to ClientIPC. Bar and button settings go to CommonCommandBarState, together
 * with the Messenger that ClientIPC supplies for the whole service or for one button id. Getters
 * read the local state object directly. Touch input reaches ClientIPC through an optional
 * intercept view's listener, or through a cached event that is replayed after pushState in overlay
 * mode. Both helpers are built in init, so every other method assumes a constructor has already
 * run.
 */
package com.norletor.commoncommandbar;

import android.content.Context;
import android.os.Messenger;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.norletor.commoncommandbar.buttons.ButtonInfo;
import com.norletor.commoncommandbar.buttons.enums.ButtonState;
import com.norletor.commoncommandbar.buttons.enums.ButtonsLockState;
import com.norletor.commoncommandbar.ipc.ClientIPC;
import com.norletor.commoncommandbar.persistence.CommonCommandBarState;
import com.norletor.commoncommandbar.themes.ThemeInfo;
import com.norletor.commoncommandbar.themes.ThemeValues;

/**
 * In init this instance is handed to ClientIPC as its state sender, which makes pushState and
 * pushGlobalButtonsState part of the IPC callback path.
 */
public class CommonCommandBarManager implements ICommonCommandBar, ClientIPC.IStateSender {

    private final static String TAG = "CommonCommandBarManager";

    private CommonCommandBarState commonCommandBarState;
    private ClientIPC clientIPC;

    /**
     * Private copy of the last event given to prepareCacheForTouchEvent. In overlay mode pushState
     * sends it once and then clears it.
     */
    private MotionEvent cachedTouchEvent;
    /**
     * The single view whose touch listener this manager sets. It is replaced on each registration
     * that passes a view, and detached by unregister but not by unregisterOverlay.
     */
    private View touchInterceptView;

    /**
     * Same as the two-argument constructor with changeThemeOnLock set to true.
     */
    public CommonCommandBarManager(Context context) {
        init(context, true);
    }

    public CommonCommandBarManager(Context context, boolean changeThemeOnLock) {
        init(context, changeThemeOnLock);
    }

    /**
     * clientIPC is created first because the state object's constructor needs clientIPC's package
     * name.
     */
    protected void init(Context context, boolean changeThemeOnLock) {
        clientIPC = new ClientIPC(context, this);
        commonCommandBarState = new CommonCommandBarState(context, changeThemeOnLock, clientIPC.getPackageName(context));
    }

    @Override
    public void register(Context context, ICommonCommandBarListener buttonsListener) {
        register(context, buttonsListener, null, null);
    }

    @Override
    public void register(Context context, ICommonCommandBarListener buttonsListener, IPenPickerListener penPickerListener, View touchInterceptView) {
        Log.d(TAG, "register");

        // The false flag selects regular registration; registerOverlay passes true to the same
        // call.
        clientIPC.registerRegular(context, false, buttonsListener, penPickerListener);

        onPostRegister(touchInterceptView);
    }

    @Override
    public void registerOverlay(Context context, ICommonCommandBarListener buttonsListener, IPenPickerListener penPickerListener, View touchInterceptView) {
        Log.d(TAG, "register overlay");

        clientIPC.registerRegular(context, true, buttonsListener, penPickerListener);

        onPostRegister(touchInterceptView);
    }


    /**
     * A null view leaves any earlier intercept view and its listener in place. A new view first
     * takes the listener off the old one, so only one view forwards touches at a time.
     */
    private void onPostRegister(View touchInterceptView) {
        if (touchInterceptView != null) {
            if (this.touchInterceptView != null) this.touchInterceptView.setOnTouchListener(null);
            this.touchInterceptView = touchInterceptView;

            this.touchInterceptView.setOnTouchListener(touchListener);
        }
    }

    @Override
    public void registerPersistent(Context context, ICommonCommandBarStateListener stateListener) {
        Log.d(TAG, "register deprecated state persistent listener");

        // Adapts the older state listener to the change-listener form, passing on only the
        // visibility and width from each event.
        clientIPC.registerPersistent(context, (ICommonCommandBarStateChangeListener) stateChangeEvent -> {
            stateListener.onCommonCommandBarStateChange(stateChangeEvent.getVisible(), stateChangeEvent.getWidth());
        });
    }

    @Override
    public void registerPersistent(Context context, ICommonCommandBarStateChangeListener stateChangeListener) {
        Log.d(TAG, "register state persistent listener");

        clientIPC.registerPersistent(context, stateChangeListener);
    }

    @Override
    public void registerPersistent(Context context, IPenPickerListener penPickerListener) {
        Log.d(TAG, "register pens persistent listener");

        clientIPC.registerPersistent(context, penPickerListener);
    }

    @Override
    public void registerPersistent(Context context, ICommonCommandBarListener buttonsListener) {
        Log.d(TAG, "register buttons persistent listener");

        clientIPC.registerPersistent(context, buttonsListener);
    }

    @Override
    public void registerPersistent(Context context, ICommonCommandBarPackageListener packageListener) {
        Log.d(TAG, "register package persistent listener");

        clientIPC.registerPersistent(context, packageListener);
    }

    @Override
    @Deprecated
    public void registerPersistentListeners(Context context, ICommonCommandBarStateListener stateListener, IPenPickerListener penPickerListener) {
        // Each listener that is not null is registered through its own overload; null listeners
        // are skipped.
        Log.w(TAG, "register persistent listeners - this method was deprecated");
        if (stateListener != null) {
            registerPersistent(context, stateListener);
        }
        if (penPickerListener != null) {
            registerPersistent(context, penPickerListener);
        }
    }

    @Override
    public void unregister() {
        Log.d(TAG, "unregister");

        clientIPC.unregister();

        if (touchInterceptView != null) {
            touchInterceptView.setOnTouchListener(null);
            touchInterceptView = null;
        }
    }

    @Override
    public void unregisterOverlay() {
        Log.d(TAG, "unregister overlay");

        // Unlike unregister, this leaves the intercept view and its touch listener attached.
        clientIPC.unregister();
    }

    @Override
    public void unregisterPersistentListeners(Context context) {
        clientIPC.unregisterPersistentListeners(context);
    }

    @Override
    public void setBarVisibility(boolean isVisible) {
        // Bar-wide settings go with the service Messenger, while the button methods below use the
        // Messenger that clientIPC returns for the given button id.
        commonCommandBarState.setBarVisibility(clientIPC.getServiceMessenger(), isVisible);
    }

    public boolean isVisible() {
        return commonCommandBarState.isVisible();
    }

    @Override
    public void setBarMinimizable(boolean isMinimizable) {
        commonCommandBarState.setBarMinimizable(clientIPC.getServiceMessenger(), isMinimizable);
    }

    public boolean isMinimizable() {
        return commonCommandBarState.isMinimizable();
    }

    @Override
    public void setTheme(String themeName) {
        Log.d(TAG, "Set theme with id");
        // Only names in the standard theme set are accepted. An unknown name is logged and nothing
        // changes, so custom themes must come through the ThemeInfo overload.
        if (ThemeValues.standartThemes.contains(themeName)) {
            commonCommandBarState.setTheme(clientIPC.getServiceMessenger(), new ThemeInfo.ThemeInfoBuilder(themeName).build());
        } else {
            Log.e(TAG, "Standard theme not found: " + themeName);
        }
    }

    @Override
    public void setTheme(ThemeInfo themeInfo) {
        Log.d(TAG, "Set theme with info");
        commonCommandBarState.setTheme(clientIPC.getServiceMessenger(), themeInfo);
    }

    @Override
    public void setButtonsLock(ButtonsLockState lockState) {
        Log.d(TAG, "Set buttons lock state: " + lockState);
        // The current overlay flag is read at call time and passed along with the lock state.
        commonCommandBarState.setButtonsLockState(clientIPC.getServiceMessenger(), lockState, isOverlay());
    }

    @Override
    public void addButton(String buttonId) {
        Log.d(TAG, "addButton with id");

        commonCommandBarState.addButton(clientIPC.getMessengerForButton(buttonId), buttonId);
    }

    @Override
    public void addButton(ButtonInfo buttonInfo) {
        Log.d(TAG, "addButton with info");
        commonCommandBarState.addButton(clientIPC.getMessengerForButton(buttonInfo.getButtonId()), buttonInfo);
    }

    @Override
    public void setButtonVisibility(String buttonId, boolean isVisible) {
        Log.d(TAG, "Change button visibility");

        commonCommandBarState.setButtonVisibility(clientIPC.getMessengerForButton(buttonId), buttonId, isVisible);
    }

    @Override
    public void setButtonEnabled(String buttonId, boolean isEnabled) {
        Log.d(TAG, "Change button enabled");

        commonCommandBarState.setButtonEnabled(clientIPC.getMessengerForButton(buttonId), buttonId, isEnabled);
    }

    @Override
    public void setButtonText(String buttonId, String buttonText) {
        Log.d(TAG, "Change button text");

        commonCommandBarState.setButtonText(clientIPC.getMessengerForButton(buttonId), buttonId, buttonText);
    }

    @Override
    public void setButtonState(String buttonId, ButtonState buttonState) {
        Log.d(TAG, "Change button state");

        commonCommandBarState.setButtonState(clientIPC.getMessengerForButton(buttonId), buttonId, buttonState);
    }

    @Override
    public void setButtonImage(String buttonId, int imageResourceId) {
        Log.d(TAG, "Change button image");

        commonCommandBarState.setButtonImage(clientIPC.getMessengerForButton(buttonId), buttonId, imageResourceId);
    }

    @Override
    public void setButtonRemoteViews(String buttonId, RemoteViews remoteViews) {
        Log.d(TAG, "Change button remote views");

        commonCommandBarState.setButtonRemoteViews(clientIPC.getMessengerForButton(buttonId), buttonId, remoteViews);
    }

    @Override
    public void setPenToastsEnabled(boolean showToasts) {
        Log.d(TAG, "Change pen toasts enabled");

        commonCommandBarState.setPenToastsEnabled(clientIPC.getServiceMessenger(), showToasts);
    }

    @Override
    public boolean getButtonVisibility(String buttonId) {
        // Button getters answer from the local state object only, with no IPC round trip.
        return commonCommandBarState.getButtonVisibility(buttonId);
    }

    @Override
    public boolean getButtonEnabled(String buttonId) {
        return commonCommandBarState.getButtonEnabled(buttonId);
    }

    @Override
    public ButtonState getButtonState(String buttonId) {
        return commonCommandBarState.getButtonState(buttonId);
    }

    /**
     * Caches the touch event so it can be sent once the state is pushed in overlay mode.
     * @param event - Touch event to cache; a down event is also passed on to the IPC client right away
     */
    @Override
    public void prepareCacheForTouchEvent(MotionEvent event) {
        // Each call replaces the cached event with a copy, since the system recycles the event
        // after dispatch, and a null argument clears it. Only down events go to the IPC client
        // right away; other actions are only cached.
        cachedTouchEvent = event == null ? null : MotionEvent.obtain(event);

        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            clientIPC.onTouch(event);
        }
    }

    @Override
    public boolean getFingerInkingEnabled() {
        return clientIPC.isFingerInkEnabled();
    }

    @Override
    public void setFingerInkingEnabled(boolean enable) {
        clientIPC.setFingerInkingEnabled(enable);
    }

    @Override
    public boolean isOverlay() {
        return clientIPC.isOverlay();
    }

    @Override
    public void pushState(Messenger receiverMessenger) {
        // The full state is pushed with the current overlay flag. Afterwards, only in overlay
        // mode, the cached touch event is sent once and dropped so that later pushes do not repeat
        // it. In regular mode the cache is kept.
        commonCommandBarState.pushState(receiverMessenger, true, isOverlay());

        if (isOverlay() && cachedTouchEvent != null) {
            sendTouchEvent(cachedTouchEvent);
            cachedTouchEvent = null;
        }
    }

    @Override
    public void pushGlobalButtonsState(Messenger receiverMessenger) {
        commonCommandBarState.pushGlobalButtonsState(receiverMessenger);
    }

    /**
     * Only down events are forwarded, each both to clientIPC.onTouch and to sendTouchEvent.
     * Returning false lets the view go on handling the event as usual.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                clientIPC.onTouch(ev);
                sendTouchEvent(ev);
            }
            return false;
        }
    };

    @Override
    public void sendTouchEvent(MotionEvent mlTouchEvent) {
        // The log line includes the event's full string form.
        Log.d(TAG, "send TouchEvent " + mlTouchEvent);

        clientIPC.sendTouchEvent(mlTouchEvent);
    }
}
