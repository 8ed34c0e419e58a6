/*
 * Declares the calls a client app makes on the command bar: three registration families
 * (per-session with buttons and optional pen picker and touch view, overlay, and persistent
 * listeners of one kind each), their matching unregister calls, bar-wide settings, per-button
 * setters and getters, and touch event forwarding. Buttons are addressed only by a string id, so
 * the id given to addButton is the key for every later per-button call.
 */
package com.norletor.commoncommandbar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.norletor.commoncommandbar.buttons.ButtonInfo;
import com.norletor.commoncommandbar.buttons.enums.ButtonState;
import com.norletor.commoncommandbar.buttons.enums.ButtonsLockState;
import com.norletor.commoncommandbar.themes.ThemeInfo;

/**
 * Client API of the Common Command Bar: registration with the bar service, bar and button setup,
 * pen picker and touch forwarding. CommonCommandBarManager implements it.
 */
public interface ICommonCommandBar {

    void register(Context context, ICommonCommandBarListener buttonsListener);

    /**
     * The longer form also takes a pen picker listener and a view for touch interception; the
     * short form takes only the buttons listener.
     */
    void register(Context context, ICommonCommandBarListener buttonsListener, IPenPickerListener penPickerListener, View touchInterceptView);

    /**
     * Takes the same arguments as the long register form and is paired with unregisterOverlay
     * rather than unregister.
     */
    void registerOverlay(Context context, ICommonCommandBarListener buttonsListener, IPenPickerListener penPickerListener, View touchInterceptView);

    /**
     * Each persistent overload attaches one listener kind; unregisterPersistentListeners, which
     * takes a Context, is the matching removal for all of them.
     */
    void registerPersistent(Context context, ICommonCommandBarStateListener stateListener);

    void registerPersistent(Context context, ICommonCommandBarStateChangeListener stateChangeListener);

    void registerPersistent(Context context, IPenPickerListener penPickerListener);

    void registerPersistent(Context context, ICommonCommandBarListener buttonsListener);

    void registerPersistent(Context context, ICommonCommandBarPackageListener packageListener);

    /**
     * Deprecated combined form taking a state listener and a pen picker listener in one call; the
     * single-listener overloads cover both.
     */
    @Deprecated
    void registerPersistentListeners(Context context, ICommonCommandBarStateListener stateListener, IPenPickerListener penPickerListener);

    void unregister();

    void unregisterOverlay();

    void unregisterPersistentListeners(Context context);

    void setBarVisibility(boolean isVisible);

    void setBarMinimizable(boolean isMinimizable);

    void setTheme(String themeName);

    void setTheme(ThemeInfo themeInfo);

    void setButtonsLock(ButtonsLockState lockState);

    void addButton(String buttonId);

    /**
     * A button is added either by bare id or through a ButtonInfo that carries more of its setup.
     */
    void addButton(ButtonInfo buttonInfo);

    void setButtonVisibility(String buttonId, boolean isVisible);

    void setButtonEnabled(String buttonId, boolean isEnabled);

    void setButtonText(String buttonId, String buttonText);

    void setButtonState(String buttonId, ButtonState buttonState);

    void setButtonImage(String buttonId, int imageResourceId);

    /**
     * RemoteViews is the platform type for a view tree that another process can inflate, here used
     * as the button's content.
     */
    void setButtonRemoteViews(String buttonId, RemoteViews remoteViews);

    void setPenToastsEnabled(boolean showToasts);

    boolean getButtonVisibility(String buttonId);

    boolean getButtonEnabled(String buttonId);

    ButtonState getButtonState(String buttonId);

    /**
     * Both touch calls take a platform MotionEvent; the interface itself states no order between
     * them.
     */
    void prepareCacheForTouchEvent(MotionEvent event);

    boolean getFingerInkingEnabled();

    void setFingerInkingEnabled(boolean enable);

    boolean isOverlay();

    void sendTouchEvent(MotionEvent mlTouchEvent);
}
