/*
 * Describes how one command bar button should look and behave (region, image, colour filter flag,
 * text, visibility, enabled flag, state, RemoteViews) and moves that description through Android
 * Messages. A ButtonInfoBuilder fills a private holder, and createButtonMessage writes it into a
 * Bundle under a caller-chosen what code, applying the current lock state to the visible and
 * enabled flags. parseButtonMessage rebuilds an instance from such a Message, and merge folds a
 * later partial update for the same button into an existing instance.
 */
package com.norletor.commoncommandbar.buttons;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.norletor.commoncommandbar.buttons.enums.ButtonRegion;
import com.norletor.commoncommandbar.buttons.enums.ButtonState;
import com.norletor.commoncommandbar.buttons.enums.ButtonsLockState;

public class ButtonInfo {
    /**
     * Private so instances come only from ButtonInfoBuilder, which parseButtonMessage also uses.
     */
    private ButtonInfo() {
    }

    /**
     * Bundle keys shared with parseButtonMessage; each must stay identical on both sides.
     */
    private static final String MSG_FIELD_BUTTON_ID = "buttonId";
    private static final String MSG_FIELD_PACKAGE_NAME = "packageName";
    private static final String MSG_FIELD_REGION = "region";
    private static final String MSG_FIELD_IMAGE = "image";
    private static final String MSG_FIELD_IMAGE_FILTER = "image_filter";
    private static final String MSG_FIELD_TEXT = "text";
    private static final String MSG_FIELD_VISIBLE = "visible";
    private static final String MSG_FIELD_ENABLED = "enabled";
    private static final String MSG_FIELD_STATE = "state";
    private static final String MSG_FIELD_REMOTE_VIEWS = "remote_views";

    public Message createButtonMessage(String packageName, int whatCode, ButtonsLockState lockState) {
        // Returns null for a null or empty id; this also guarantees that setLockableValue below
        // can call equals on the id.
        if (TextUtils.isEmpty(buttonInfoHolder.buttonId)) {
            return null;
        }
        Message message = Message.obtain();
        // The same whatCode must be passed to parseButtonMessage, or it returns null for this
        // message.
        message.what = whatCode;
        Bundle bundle = new Bundle();
        bundle.putString(MSG_FIELD_BUTTON_ID, buttonInfoHolder.buttonId);
        // Written even when packageName is null, so the parser always finds this key.
        bundle.putString(MSG_FIELD_PACKAGE_NAME, packageName);
        if (buttonInfoHolder.region != null) {
            bundle.putString(MSG_FIELD_REGION, buttonInfoHolder.region.name());
        }
        if (buttonInfoHolder.imageResourceId != null) {
            bundle.putInt(MSG_FIELD_IMAGE, buttonInfoHolder.imageResourceId);
        }
        if (buttonInfoHolder.imageColorFilterEnabled != null) {
            bundle.putBoolean(MSG_FIELD_IMAGE_FILTER, buttonInfoHolder.imageColorFilterEnabled);
        }
        if (buttonInfoHolder.text != null) {
            bundle.putString(MSG_FIELD_TEXT, buttonInfoHolder.text);
        }
        // Unlike the optional fields, visible and enabled are written on every message. lockState
        // must be non-null; only BUTTONS_LOCK_HIDDEN locks visibility and only
        // BUTTONS_LOCK_DISABLED locks enabling, so any other lock state passes both values
        // through.
        setLockableValue(bundle, MSG_FIELD_VISIBLE, buttonInfoHolder.visible, lockState.equals(ButtonsLockState.BUTTONS_LOCK_HIDDEN));
        setLockableValue(bundle, MSG_FIELD_ENABLED, buttonInfoHolder.enabled, lockState.equals(ButtonsLockState.BUTTONS_LOCK_DISABLED));
        if (buttonInfoHolder.state != null) {
            bundle.putString(MSG_FIELD_STATE, buttonInfoHolder.state.name());
        }
        if (buttonInfoHolder.remoteViews != null) {
            bundle.putParcelable(MSG_FIELD_REMOTE_VIEWS, buttonInfoHolder.remoteViews);
        }

        message.setData(bundle);
        return message;
    }

    // A lock forces the value to false for every button except the back button.
    private void setLockableValue(Bundle bundle, String valueTag, Boolean value, boolean locked) {
        // The ternary binds looser than ||, so the condition is (!locked || id is back). Examples:
        // a locked pen tool with value true gives false; an unlocked button with value null gives
        // true; a locked back button with value false keeps its own false.
        bundle.putBoolean(valueTag, !locked || getButtonId().equals(ButtonValues.BUTTON_ID_BACK) ? (value != null ? value : true) : false);
    }

    public static ButtonInfo parseButtonMessage(Message message, int whatCode) {
        Bundle bundle = message.getData();
        // Returns null when the what code differs from whatCode, leaving other messages to other
        // parsers.
        if (message.what == whatCode && bundle != null) {
            ButtonInfoBuilder buttonInfoBuilder = new ButtonInfoBuilder(bundle.getString(MSG_FIELD_BUTTON_ID));
            if (bundle.containsKey(MSG_FIELD_PACKAGE_NAME)) {
                buttonInfoBuilder.withPackage(bundle.getString(MSG_FIELD_PACKAGE_NAME));
            }
            if (bundle.containsKey(MSG_FIELD_REGION)) {
                // The region name must match a ButtonRegion constant, since valueOf rejects any
                // other name and nothing catches that here.
                buttonInfoBuilder.withRegion(ButtonRegion.valueOf(bundle.getString(MSG_FIELD_REGION)));
            }
            if (bundle.containsKey(MSG_FIELD_IMAGE)) {
                buttonInfoBuilder.withImage(bundle.getInt(MSG_FIELD_IMAGE));
            }
            if (bundle.containsKey(MSG_FIELD_IMAGE_FILTER)) {
                buttonInfoBuilder.withColorFilterEnabled(bundle.getBoolean(MSG_FIELD_IMAGE_FILTER));
            }
            if (bundle.containsKey(MSG_FIELD_TEXT)) {
                buttonInfoBuilder.withText(bundle.getString(MSG_FIELD_TEXT));
            }
            if (bundle.containsKey(MSG_FIELD_VISIBLE)) {
                buttonInfoBuilder.withVisible(bundle.getBoolean(MSG_FIELD_VISIBLE));
            }
            if (bundle.containsKey(MSG_FIELD_ENABLED)) {
                buttonInfoBuilder.withEnabled(bundle.getBoolean(MSG_FIELD_ENABLED));
            }
            if (bundle.containsKey(MSG_FIELD_STATE)) {
                // An unknown state name is logged and skipped, leaving the state null rather than
                // failing the whole parse.
                try {
                    buttonInfoBuilder.withState(ButtonState.valueOf(bundle.getString(MSG_FIELD_STATE)));
                } catch (IllegalArgumentException ex) {
                    Log.d("ButtonInfo", ex.toString());
                }
            }
            if (bundle.containsKey(MSG_FIELD_REMOTE_VIEWS)) {
                buttonInfoBuilder.withRemoteViews(bundle.getParcelable(MSG_FIELD_REMOTE_VIEWS));
            }

            return buttonInfoBuilder.build();
        } else {
            return null;
        }
    }

    /**
     * Applies a later update in place, only when both ids are equal and this id is non-null, and
     * only for fields the update has non-null; id, package name and region are never changed.
     * Example: this has text "A" and visible true, the update has text null and visible false,
     * giving text "A" and visible false. newButtonInfo must be non-null.
     */
    public void merge(ButtonInfo newButtonInfo) {
        if (buttonInfoHolder.buttonId != null && buttonInfoHolder.buttonId.equals(newButtonInfo.getButtonId())) {
            if (newButtonInfo.buttonInfoHolder.text != null) {
                buttonInfoHolder.text = newButtonInfo.buttonInfoHolder.text;
            }
            // Messages from createButtonMessage always carry visible and enabled, so an update
            // parsed from one always overwrites these two.
            if (newButtonInfo.buttonInfoHolder.visible != null) {
                buttonInfoHolder.visible = newButtonInfo.buttonInfoHolder.visible;
            }
            if (newButtonInfo.buttonInfoHolder.enabled != null) {
                buttonInfoHolder.enabled = newButtonInfo.buttonInfoHolder.enabled;
            }
            if (newButtonInfo.buttonInfoHolder.state != null) {
                buttonInfoHolder.state = newButtonInfo.buttonInfoHolder.state;
            }
            if (newButtonInfo.buttonInfoHolder.imageResourceId != null) {
                buttonInfoHolder.imageResourceId = newButtonInfo.buttonInfoHolder.imageResourceId;
            }
            if (newButtonInfo.buttonInfoHolder.imageColorFilterEnabled != null) {
                buttonInfoHolder.imageColorFilterEnabled = newButtonInfo.buttonInfoHolder.imageColorFilterEnabled;
            }
            if (newButtonInfo.buttonInfoHolder.remoteViews != null) {
                buttonInfoHolder.remoteViews = newButtonInfo.buttonInfoHolder.remoteViews;
            }
        }
    }

    /**
     * Each getter returns null for a field never set on the builder or absent from the parsed
     * message.
     */
    public String getButtonId() {
        return buttonInfoHolder.buttonId;
    }

    public String getPackageName() {
        return buttonInfoHolder.packageName;
    }

    public ButtonRegion getRegion() {
        return buttonInfoHolder.region;
    }

    public Integer getImageResourceId() {
        return buttonInfoHolder.imageResourceId;
    }

    public Boolean getImageColorFilterEnabled() {
        return buttonInfoHolder.imageColorFilterEnabled;
    }

    public String getText() {
        return buttonInfoHolder.text;
    }

    public Boolean getVisible() {
        return buttonInfoHolder.visible;
    }

    public Boolean getEnabled() {
        return buttonInfoHolder.enabled;
    }

    public ButtonState getState() {
        return buttonInfoHolder.state;
    }

    public RemoteViews getRemoteViews() {
        return buttonInfoHolder.remoteViews;
    }

    @Override
    public String toString() {
        return buttonInfoHolder.toString();
    }

    /**
     * Set only by ButtonInfoBuilder.build; merge mutates it in place, and the builder that made it
     * still refers to the same object.
     */
    private ButtonInfoHolder buttonInfoHolder;

    /**
     * Plain mutable store; null in any field means not set.
     */
    private static class ButtonInfoHolder {
        public String buttonId;
        public ButtonRegion region;
        public String packageName;
        public Integer imageResourceId;
        public Boolean imageColorFilterEnabled;
        public String text;
        public Boolean visible;
        public Boolean enabled;
        public ButtonState state;
        public RemoteViews remoteViews;

        @Override
        public String toString() {
            return "ButtonInfo{" +
                    "buttonId='" + buttonId + '\'' +
                    ", region=" + region +
                    ", packageName=" + packageName +
                    ", imageResourceId=" + imageResourceId +
                    ", imageColorFilterEnabled=" + imageColorFilterEnabled +
                    ", text='" + text + '\'' +
                    ", visible=" + visible +
                    ", enabled=" + enabled +
                    ", state=" + state +
                    ", remoteViews=" + remoteViews +
                    '}';
        }
    }

    /**
     * Each with method overwrites one field and returns this for chaining; the methods taking
     * primitives can never set a field to null.
     */
    public static class ButtonInfoBuilder {
        ButtonInfoHolder holder;

        public ButtonInfoBuilder(String buttonId) {
            holder = new ButtonInfoHolder();
            holder.buttonId = buttonId;
        }

        public ButtonInfoBuilder withPackage(String packageName) {
            holder.packageName = packageName;
            return this;
        }

        public ButtonInfoBuilder withRegion(ButtonRegion region) {
            holder.region = region;
            return this;
        }

        public ButtonInfoBuilder withImage(int imageResourceId) {
            holder.imageResourceId = imageResourceId;
            return this;
        }

        public ButtonInfoBuilder withColorFilterEnabled(boolean imageColorFilterEnabled) {
            holder.imageColorFilterEnabled = imageColorFilterEnabled;
            return this;
        }

        public ButtonInfoBuilder withText(String text) {
            holder.text = text;
            return this;
        }

        public ButtonInfoBuilder withVisible(boolean visible) {
            holder.visible = visible;
            return this;
        }

        public ButtonInfoBuilder withEnabled(boolean enabled) {
            holder.enabled = enabled;
            return this;
        }

        public ButtonInfoBuilder withState(ButtonState state) {
            holder.state = state;
            return this;
        }

        public ButtonInfoBuilder withRemoteViews(RemoteViews remoteViews) {
            holder.remoteViews = remoteViews;
            return this;
        }

        /**
         * Passes the builder's holder itself, so later builder calls change the built ButtonInfo
         * too.
         */
        public ButtonInfo build() {
            ButtonInfo buttonInfo = new ButtonInfo();
            buttonInfo.buttonInfoHolder = holder;
            return buttonInfo;
        }
    }
}
