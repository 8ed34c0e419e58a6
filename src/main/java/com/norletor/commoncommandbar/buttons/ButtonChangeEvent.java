/*
 * Packs a button's state change (id, state, bounds, pointer id, tool type) into an Android Message
 * with what code 302 and unpacks it again. Events are assembled by ButtonChangeEventBuilder, which
 * fills a private holder and hands it to the event at build time. createButtonChangeEventMessage
 * writes only the fields that are set, and parseButtonChangeMessage reads back only the keys
 * present, so an unset field stays null across the round trip.
 */
package com.norletor.commoncommandbar.buttons;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.norletor.commoncommandbar.buttons.enums.ButtonState;

public class ButtonChangeEvent {
    /**
     * Holds every field; the event only reads through it, and it may be the same object the
     * builder still refers to.
     */
    private ButtonChangeEventHolder buttonChangeEventHolder;

    /**
     * Private so events come only from the builder, from parsing or from createClickOutsideEvent.
     */
    private ButtonChangeEvent() {
    }

    /**
     * Derives a new event with id BUTTON_ID_NONE and state BUTTON_STATE_NORMAL but the same Rect
     * object, pointer id and tool type; this event itself is left unchanged.
     */
    public ButtonChangeEvent createClickOutsideEvent() {
        ButtonChangeEvent buttonChangeEvent = new ButtonChangeEvent();
        buttonChangeEvent.buttonChangeEventHolder = buttonChangeEventHolder.createClickOutsideEventHolder();
        return buttonChangeEvent;
    }

    /**
     * Bundle keys shared by the writer and the parser below; renaming one stops messages written
     * under the old key from being read back.
     */
    private static final String MSG_FIELD_BUTTON_ID = "buttonId";
    private static final String MSG_FIELD_STATE = "buttonState";
    private static final String MSG_FIELD_RECT = "buttonRect";
    private static final String MSG_FIELD_POINTER = "buttonPointerId";
    private static final String MSG_FIELD_TOOL = "buttonToolType";

    public Message createButtonChangeEventMessage() {
        // TextUtils.isEmpty covers both null and "", so an event without a usable id yields null
        // instead of a message.
        if (TextUtils.isEmpty(buttonChangeEventHolder.buttonId)) {
            return null;
        }
        Message message = Message.obtain();
        // Must equal the code checked in parseButtonChangeMessage, or the message is rejected
        // there.
        message.what = 302;
        Bundle bundle = new Bundle();
        bundle.putString(MSG_FIELD_BUTTON_ID, buttonChangeEventHolder.buttonId);
        if (buttonChangeEventHolder.state != null) {
            bundle.putString(MSG_FIELD_STATE, buttonChangeEventHolder.state.name());
        }
        if (buttonChangeEventHolder.rect != null) {
            bundle.putParcelable(MSG_FIELD_RECT, buttonChangeEventHolder.rect);
        }
        // The Integer fields are unboxed here; the null check before each put keeps absent values
        // out of the bundle.
        if (buttonChangeEventHolder.pointerId != null) {
            bundle.putInt(MSG_FIELD_POINTER, buttonChangeEventHolder.pointerId);
        }
        if (buttonChangeEventHolder.toolType != null) {
            bundle.putInt(MSG_FIELD_TOOL, buttonChangeEventHolder.toolType);
        }

        message.setData(bundle);
        return message;
    }

    public static ButtonChangeEvent parseButtonChangeMessage(Message message) {
        Bundle bundle = message.getData();
        // Any other what code yields null, so callers can pass every incoming message here and
        // drop the nulls.
        if (message.what == 302 && bundle != null) {
            ButtonChangeEventBuilder eventBuilder = new ButtonChangeEventBuilder(bundle.getString(MSG_FIELD_BUTTON_ID));
            if (bundle.containsKey(MSG_FIELD_STATE)) {
                // The stored name must match a ButtonState constant, since valueOf rejects any
                // other name.
                eventBuilder.withState(ButtonState.valueOf(bundle.getString(MSG_FIELD_STATE)));
            }
            if (bundle.containsKey(MSG_FIELD_RECT)) {
                Rect rect = bundle.getParcelable(MSG_FIELD_RECT);
                // Rebuilt as a new Rect from its four edges rather than keeping the parcelled
                // instance.
                eventBuilder.withPosition(rect.left, rect.top, rect.right, rect.bottom);
            }
            if (bundle.containsKey(MSG_FIELD_POINTER)) {
                eventBuilder.withPointer(bundle.getInt(MSG_FIELD_POINTER));
            }
            if (bundle.containsKey(MSG_FIELD_TOOL)) {
                eventBuilder.withTool(bundle.getInt(MSG_FIELD_TOOL));
            }
            return eventBuilder.build();
        } else {
            return null;
        }
    }

    public String getButtonId() {
        return buttonChangeEventHolder.buttonId;
    }

    public ButtonState getState() {
        return buttonChangeEventHolder.state;
    }

    public Rect getRect() {
        return buttonChangeEventHolder.rect;
    }

    public Integer getPointerId() {
        return buttonChangeEventHolder.pointerId;
    }

    public Integer getToolType() {
        return buttonChangeEventHolder.toolType;
    }

    @Override
    public String toString() {
        return buttonChangeEventHolder.toString();
    }

    /**
     * Every field is nullable, and null means the value was never set.
     */
    private static class ButtonChangeEventHolder {
        public String buttonId;
        public ButtonState state;
        public Rect rect;
        public Integer pointerId;
        public Integer toolType;

        public ButtonChangeEventHolder() {
        }

        public ButtonChangeEventHolder createClickOutsideEventHolder() {
            ButtonChangeEventHolder buttonChangeEventHolder = new ButtonChangeEventHolder();
            buttonChangeEventHolder.buttonId = ButtonValues.BUTTON_ID_NONE;
            buttonChangeEventHolder.state = ButtonState.BUTTON_STATE_NORMAL;
            buttonChangeEventHolder.rect = this.rect;
            buttonChangeEventHolder.pointerId = this.pointerId;
            buttonChangeEventHolder.toolType = this.toolType;
            return buttonChangeEventHolder;
        }

        @Override
        public String toString() {
            return "ButtonChangeEvent{" +
                    "buttonId='" + buttonId + '\'' +
                    ", state=" + state +
                    ", rect=" + rect +
                    ", pointerId=" + pointerId +
                    ", toolType=" + toolType +
                    '}';
        }
    }

    public static class ButtonChangeEventBuilder {
        ButtonChangeEventHolder holder;

        public ButtonChangeEventBuilder(String buttonId) {
            holder = new ButtonChangeEventHolder();
            holder.buttonId = buttonId;
        }

        public ButtonChangeEventBuilder withState(ButtonState state) {
            holder.state = state;
            return this;
        }

        public ButtonChangeEventBuilder withPosition(int left, int top, int right, int bottom) {
            holder.rect = new Rect(left, top, right, bottom);
            return this;
        }

        public ButtonChangeEventBuilder withPointer(int pointerId) {
            holder.pointerId = pointerId;
            return this;
        }

        public ButtonChangeEventBuilder withTool(int tool) {
            holder.toolType = tool;
            return this;
        }

        /**
         * Hands over the builder's own holder, so calling a with method after build also changes
         * the built event.
         */
        public ButtonChangeEvent build() {
            ButtonChangeEvent buttonChangeEvent = new ButtonChangeEvent();
            buttonChangeEvent.buttonChangeEventHolder = holder;
            return buttonChangeEvent;
        }
    }
}
