package com.norletor.commoncommandbar.persistence;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.norletor.commoncommandbar.buttons.ButtonInfo;
import com.norletor.commoncommandbar.buttons.ButtonValues;
import com.norletor.commoncommandbar.buttons.enums.ButtonState;
import com.norletor.commoncommandbar.buttons.enums.ButtonsLockState;
import com.norletor.commoncommandbar.ipc.IPCValues;
import com.norletor.commoncommandbar.themes.ThemeInfo;
import com.norletor.commoncommandbar.themes.ThemeValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Class to store setup state of Common Command Bar
 * When service connects to client, this class may be used to re-create client's setup by
 * <code>pushState()</code> call
 */
public class CommonCommandBarState {

    private static final String TAG = "CommonCommandBarState";

    // store default values based on metadata and\or settings
    private DefaultValues defaultValues;
    private ThemeInfo defaultBarThemeInfo;

    // client specific package name unique to client
    private String packageName;

    // stored state variables
    private ThemeInfo barThemeInfo;
    private boolean barVisible;
    private boolean barMinimizable;
    private boolean barMinimizableExplicitlySet;
    private ButtonsLockState buttonsLockState = ButtonsLockState.BUTTONS_LOCK_NONE;
    private LinkedHashMap<String, ButtonInfo> buttons = new LinkedHashMap<String, ButtonInfo>();
    private Boolean toastsEnabled;
    private boolean changeThemeOnLock;

    /**
     * Constructor
     *
     * @param context context to be used to read settings and metadata
     * @param changeThemeOnLock indicates if  Command Bar theme should be changed on lock
     */
    public CommonCommandBarState(Context context, boolean changeThemeOnLock, String packageName) {
        // The stored state starts from the defaults. barThemeInfo starts as the same object as the
        // default theme, so pushState sends no theme until setTheme changes it or a forced push or
        // a lock applies.
        this.packageName = packageName;
        this.defaultValues = new DefaultValues(context);
        this.barVisible = defaultValues.isVisible();
        this.barMinimizable = defaultValues.isMinimizable();
        this.defaultBarThemeInfo = new ThemeInfo.ThemeInfoBuilder(defaultValues.getTheme()).build();
        this.barThemeInfo = defaultBarThemeInfo;
        this.changeThemeOnLock = changeThemeOnLock;

    }

    /**
     * <p>
     * Set Common Command Bar visibility.
     * </p>
     *
     * @param messenger messenger to be used to send message to Command Bar service
     * @param isVisible true if Common Command Bar should be visible
     */
    public void setBarVisibility(Messenger messenger, boolean isVisible) {
        // State is recorded even when the messenger is null or the send fails, so a later
        // pushState can send it again.
        this.barVisible = isVisible;
        sendBooleanMessage(messenger, 202, isVisible);
    }

    /**
     * Get Common Command Bar visibility.
     *
     * @return true if visible, false otherwise
     */
    public boolean isVisible() {
        return barVisible;
    }

    /**
     * <p>
     * Set Common Command Bar minimizable state.
     * </p>
     * Common Command Bar Service may not support minimize state, in this case this method call will take no effect
     *
     * @param messenger     the messenger to be used to send message to Command Bar Service
     * @param isMinimizable true if Common Command Bar should be minimizable
     */
    public void setBarMinimizable(Messenger messenger, boolean isMinimizable) {

        // In both early returns nothing is stored or sent, so isMinimizable keeps its old value.
        if (!defaultValues.isMinimizeSupported()) {
            Log.w(TAG, "Minimize set is not supported");
            return;
        }

        if (IPCValues.BehaviorManifestValues.SHIFT.equals(defaultValues.getBehavior())) {
            Log.w(TAG, "Minimize set is not allowed for shifted activity");
            return;
        }

        this.barMinimizable = isMinimizable;
        // Never cleared. While an overlay is active, pushState sends minimizable only once this
        // flag is set.
        this.barMinimizableExplicitlySet = true;
        sendBooleanMessage(messenger, 206, isMinimizable);
    }


    /**
     * Get Common Command Bar minimize state
     *
     * @return true if minimizable, false otherwise
     */
    public boolean isMinimizable() {
        return barMinimizable;
    }

    /**
     * Set Common Command Bar theme
     *
     * @param messenger    the messenger to be used to send message to Command Bar service
     * @param newThemeInfo Command Bar theme
     */
    public void setTheme(Messenger messenger, ThemeInfo newThemeInfo) {
        // The theme is always stored but sent only when no lock is active or changeThemeOnLock is
        // off. Otherwise the locked push sends the translucent theme, and the stored theme goes
        // out with the push that follows the next lock change.
        this.barThemeInfo = newThemeInfo;

        if (buttonsLockState.equals(ButtonsLockState.BUTTONS_LOCK_NONE) || !changeThemeOnLock) {
            sendThemeMessage(messenger, newThemeInfo);
        }
    }

    /**
     * Add standart button to Common Command Bar
     * if button already exists, changes nothing
     *
     * @param messenger messenger to be used to send message to Command Bar service
     * @param buttonId  standart button name. List of names may be found in {@link ButtonValues#standartButtons}
     */
    public void addButton(Messenger messenger, String buttonId) {
        // Only ids in standartButtons are accepted. A repeat add of a stored standard button is
        // ignored, not merged.
        if (!ButtonValues.standartButtons.contains(buttonId)) {
            Log.e(TAG, "Failed to add non-standart button, use addCustomButton(ButtonInfo buttonInfo)");
            return;
        }

        if (buttons.containsKey(buttonId)) {
            Log.w(TAG, "No need to add standart button again");
            return;
        }

        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).build();
        addButton(messenger, buttonInfo);
    }

    /**
     * Add custom button as specified in button info.
     * <p>
     * if custom button already exists, changes are applied to existing button
     *
     * @param messenger  the messenger to be used to send message to Command Bar service
     * @param buttonInfo structure describing button
     */
    public void addButton(Messenger messenger, ButtonInfo buttonInfo) {

        // A global button with no explicit visibility is made visible. The merge changes the
        // caller's ButtonInfo object.
        if (ButtonValues.globalButtons.contains(buttonInfo.getButtonId()) && buttonInfo.getVisible() == null) {
            buttonInfo.merge(new ButtonInfo.ButtonInfoBuilder(buttonInfo.getButtonId()).withVisible(true).build());
        }
        changeButton(messenger, buttonInfo, 301);
    }

    /**
     * An existing entry is merged in place, and the merged full info is sent under the given
     * message id. A new entry is stored only for an add (301) or a standard id, and is then always
     * sent as 301. Any other new id is dropped.
     */
    private void changeButton(Messenger messenger, ButtonInfo buttonInfo, int messageId) {

        if (buttons.containsKey(buttonInfo.getButtonId())) {
            ButtonInfo existingBtn = buttons.get(buttonInfo.getButtonId());
            existingBtn.merge(buttonInfo);
            buttonInfo = existingBtn;
        } else {
            if (messageId == 301) {
                buttons.put(buttonInfo.getButtonId(), buttonInfo);
            } else if (ButtonValues.standartButtons.contains(buttonInfo.getButtonId())) {
                buttons.put(buttonInfo.getButtonId(), buttonInfo);
            } else {
                Log.e(TAG, "Can not change non-statndart button '" + buttonInfo.getButtonId() + "' that was not added");
                return;
            }
            // a newly stored button is always sent as an add
            messageId = 301;
        }

        sendButtonMessage(messenger, buttonInfo.createButtonMessage(packageName, messageId, buttonsLockState));
    }


    /**
     * Set visibility of one button, mentioned in button info structure
     * Button with specified name should exist
     *
     * @param messenger messenger to be used to send message to Command Bar service
     * @param buttonId  button name to be changed
     * @param isVisible true if button is visible
     */
    public void setButtonVisibility(Messenger messenger, String buttonId, boolean isVisible) {
        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).withVisible(isVisible).build();
        changeButton(messenger, buttonInfo, 303);
    }


    /**
     * Set enabled state of one button, mentioned in button info structure
     * Button with specified name should exist
     *
     * @param messenger messenger to be used to send message to Command Bar service
     * @param buttonId  button name to be changed
     * @param isEnabled true if button is enabled
     */
    public void setButtonEnabled(Messenger messenger, String buttonId, boolean isEnabled) {
        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).withEnabled(isEnabled).build();
        changeButton(messenger, buttonInfo, 304);
    }


    /**
     * Set text label of one button, mentioned in button info structure
     * Button with specified name should exist
     *
     * @param messenger messenger to be used to send message to Command Bar service
     * @param buttonId  button name to be changed
     * @param text      text to be displayed by button
     */
    public void setButtonText(Messenger messenger, String buttonId, String text) {
        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).withText(text).build();
        changeButton(messenger, buttonInfo, 305);
    }

    /**
     * Set state of one button, mentioned in button info structure
     * Button with specified name should exist
     *
     * @param messenger   messenger to be used to send message to Command Bar service
     * @param buttonId    button name to be changed
     * @param buttonState button state
     */
    public void setButtonState(Messenger messenger, String buttonId, ButtonState buttonState) {
        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).withState(buttonState).build();
        changeButton(messenger, buttonInfo, 306);
    }

    /**
     * Set background drawable image of one button, mentioned in button info structure
     * Button with specified name should exist
     *
     * @param messenger    messenger to be used to send message to Command Bar service
     * @param buttonId     button name to be changed
     * @param imageId drawable identificator
     */
    public void setButtonImage(Messenger messenger, String buttonId, int imageId) {
        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).withImage(imageId).build();
        changeButton(messenger, buttonInfo, 307);
    }

    public void setButtonRemoteViews(Messenger messenger, String buttonId, RemoteViews remoteViews) {

        ButtonInfo buttonInfo = new ButtonInfo.ButtonInfoBuilder(buttonId).withRemoteViews(remoteViews).build();
        changeButton(messenger, buttonInfo, 308);
    }


    /**
     * Only a real change of lock state triggers a full push with forcePushAll set.
     */
    public void setButtonsLockState(Messenger messenger, ButtonsLockState lockState, boolean lockedByOverlay) {
        if (buttonsLockState != lockState) {
            buttonsLockState = lockState;
            pushState(messenger, true, lockedByOverlay);
        }
    }

    /**
     * Enable\Disable toasts messages displayed by Command Bar Service
     *
     * @param messenger         messenger to be used to send message to Command Bar service
     * @param arePenToastsOn    true if toasts messages should be enabled
     */
    public void setPenToastsEnabled(Messenger messenger, boolean arePenToastsOn) {
        // toastsEnabled stays null until this is first called. pushState skips the toast message
        // while it is null.
        this.toastsEnabled = arePenToastsOn;
        sendBooleanMessage(messenger, 404, arePenToastsOn);
    }

    /**
     * An unknown button reads as not visible. A stored button with no explicit visibility reads as
     * visible.
     */
    public boolean getButtonVisibility(String buttonName) {
        ButtonInfo buttonInfo = buttons.get(buttonName);
        if (buttonInfo != null) {
            return (buttonInfo.getVisible() != null) ? buttonInfo.getVisible() : true;
        }
        return false;
    }

    /**
     * An unknown button reads as disabled. A stored button with no explicit enabled value reads as
     * enabled.
     */
    public boolean getButtonEnabled(String buttonName) {
        ButtonInfo buttonInfo = buttons.get(buttonName);
        if (buttonInfo != null) {
            return (buttonInfo.getEnabled() != null) ? buttonInfo.getEnabled() : true;
        }
        return false;
    }

    /**
     * BUTTON_STATE_NORMAL is returned for an unknown button or one with no state set.
     */
    public ButtonState getButtonState(String buttonName) {
        ButtonInfo buttonInfo = buttons.get(buttonName);
        return ((buttonInfo != null) && (buttonInfo.getState() != null)) ? buttonInfo.getState() : ButtonState.BUTTON_STATE_NORMAL;
    }


    public ButtonsLockState getButtonsLockState() {
        return buttonsLockState;
    }


    /**
     * Push Common Command Bar state to client
     *
     * @param messenger     messenger to be used to send message to client
     * @param forcePushAll  indicates if all state variables (even with default values) should be pushed
     * @param lockedByOverlay indicates that overlay behaviour is active
     */
    public void pushState(Messenger messenger, boolean forcePushAll, boolean lockedByOverlay) {
        ArrayList<Message> commands = new ArrayList<Message>();
        // The lock message is always added first, so the batch is never empty and is always sent
        // when the messenger is set.
        commands.add(createLockMessage(buttonsLockState));

        // Without forcePushAll, only values that differ from the metadata defaults are sent.
        if (barVisible != defaultValues.isVisible() || forcePushAll) {
            commands.add(createBooleanMessage(202, barVisible));
        }

        if (barMinimizable != defaultValues.isMinimizable() || forcePushAll) {
            // While an overlay is active, push minimizable state only if it was explicitly set by client
            if (!lockedByOverlay || barMinimizableExplicitlySet) {
                commands.add(createBooleanMessage(206, barMinimizable));
            }
        }

        // True when any lock is active.
        boolean isButtonsLocked = !buttonsLockState.equals(ButtonsLockState.BUTTONS_LOCK_NONE);
        boolean isTrueTranslucentOnLock = isButtonsLocked && changeThemeOnLock;

        // While locked with changeThemeOnLock on, the translucent theme is sent in place of the
        // stored one. barThemeInfo itself is left unchanged.
        if (!defaultBarThemeInfo.equals(barThemeInfo) || forcePushAll || isTrueTranslucentOnLock) {
            ThemeInfo themeInfo = isTrueTranslucentOnLock ?
                    new ThemeInfo.ThemeInfoBuilder(ThemeValues.THEME_TRANSLUCENT).build() : barThemeInfo;
            commands.add(themeInfo.createThemeMessage());
        }

        // Buttons go out in insertion order. Global buttons are left out here because
        // pushGlobalButtonsState sends them.
        for (ButtonInfo buttonInfo : buttons.values()) {
            if (!ButtonValues.globalButtons.contains(buttonInfo.getButtonId())) {
                commands.add(buttonInfo.createButtonMessage(packageName, 301, buttonsLockState));
            }
        }

        if (toastsEnabled != null) {
            commands.add(createBooleanMessage(404, toastsEnabled));
        }

        sendMessages(messenger, commands);
    }

    public void pushGlobalButtonsState(Messenger messenger) {
        ArrayList<Message> commands = new ArrayList<Message>();
        for (ButtonInfo buttonInfo : buttons.values()) {
            if (ButtonValues.globalButtons.contains(buttonInfo.getButtonId())) {
                commands.add(buttonInfo.createButtonMessage(packageName, 301, buttonsLockState));
            }
        }
        sendMessages(messenger, commands);
    }

    /**
     * arg1 carries the flag: 1 for true, 0 for false.
     */
    private Message createBooleanMessage(int messageId, boolean value) {
        final Message msg = Message.obtain();
        msg.what = messageId;
        msg.arg1 = value ? 1 : 0;
        return msg;
    }

    private Message createLockMessage(ButtonsLockState state) {
        final Message msg = Message.obtain();
        msg.what = 350;
        Bundle bundle = new Bundle();

        // The enum constant name is sent as text, so renaming a ButtonsLockState constant changes
        // what is sent.
        bundle.putString("command_bar_buttons_lock", state.name());
        msg.setData(bundle);
        return msg;
    }

    /**
     * A null messenger makes this a no-op. A RemoteException is logged and not rethrown.
     */
    private void sendBooleanMessage(Messenger serviceMessenger, int messageId, boolean value) {
        if (serviceMessenger != null) {
            Message message = createBooleanMessage(messageId, value);
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "failed to send boolean message " + messageId + " with value value" + value);
            }
        }
    }

    private void sendThemeMessage(Messenger serviceMessenger, ThemeInfo themeInfo) {
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(themeInfo.createThemeMessage());
            } catch (RemoteException e) {
                Log.e(TAG, "failed to send theme message");
            }
        }
    }

    private void sendButtonMessage(Messenger serviceMessenger, final Message msg) {
        // A null message or null messenger sends nothing.
        if ((msg != null) && (serviceMessenger != null)) {
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "failed to send add button message");
            }
        }
    }

    /**
     * All commands travel in one message with what 201, as a Parcelable list under "messages". An
     * empty list or a null messenger sends nothing.
     */
    private void sendMessages(Messenger serviceMessenger, ArrayList<Message> commands) {
        if ((serviceMessenger != null) && (!commands.isEmpty())) {
            try {
                final Message msg = Message.obtain();
                msg.what = 201;
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("messages", commands);
                msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "failed to send setup messages");
            }
        }
    }


}
