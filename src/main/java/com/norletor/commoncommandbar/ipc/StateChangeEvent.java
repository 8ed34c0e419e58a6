/*
 * Carries three Command Bar state values (visibility, minimizable and width) and converts them to
 * and from an Android Message with what 204 and a Bundle. Instances come only from
 * StateChangeEventBuilder, whose build() hands its holder to the new event.
 * parseStateChangeMessage rebuilds an event by passing each bundle key that is present to that
 * builder. Getters and toString read straight from the holder.
 */
package com.norletor.commoncommandbar.ipc;

import android.os.Bundle;
import android.os.Message;

/**
 *List of state changed\get parameters, representing Command Bar internal state
 */
public class StateChangeEvent {

    /**
     * Set only by build(). The builder keeps a reference to this same holder, so any with* call
     * made on that builder after build() also changes this event.
     */
    private StateChangeEventHolder stateChangeEventHolder;

    public static final String MSG_FIELD_VISIBILITY = "command_bar_visible";
    public static final String MSG_FIELD_MINIMIZABLE = "command_bar_minimizable";
    public static final String MSG_FIELD_WIDTH = "command_bar_width";

    /**
     * Private so that events come only from StateChangeEventBuilder.build(), which always attaches
     * a holder.
     */
    private StateChangeEvent() {
    }

    /**
     * Packs the held fields into a message with what 204 and one bundle entry per field.
     * parseStateChangeMessage reads back the same three keys, so a key renamed here must be
     * renamed there too.
     */
    public Message createStateChangeEventMessage() {
        final Message msg = Message.obtain();
        msg.what = 204;
        Bundle bundle = new Bundle();
        bundle.putBoolean(MSG_FIELD_VISIBILITY, stateChangeEventHolder.isVisible);
        bundle.putBoolean(MSG_FIELD_MINIMIZABLE, stateChangeEventHolder.isMinimizable);
        bundle.putFloat(MSG_FIELD_WIDTH, stateChangeEventHolder.barWidth);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Returns null when what is not 204 or the bundle is null. A missing key leaves its field at
     * the Java default, so a bundle holding only a width of 3.5 gives visible false, minimizable
     * false and width 3.5.
     */
    public static StateChangeEvent parseStateChangeMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (msg.what == 204 && (bundle != null)) {

            StateChangeEventBuilder builder = new StateChangeEventBuilder();
            if (bundle.containsKey(MSG_FIELD_VISIBILITY)) {
                builder.withVisibility(bundle.getBoolean(MSG_FIELD_VISIBILITY));
            }
            if (bundle.containsKey(MSG_FIELD_MINIMIZABLE)) {
                builder.withMinimizable(bundle.getBoolean(MSG_FIELD_MINIMIZABLE));
            }
            if (bundle.containsKey(MSG_FIELD_WIDTH)) {
                builder.withWidth(bundle.getFloat(MSG_FIELD_WIDTH));
            }

            return builder.build();
        }

        return null;
    }

    public boolean getVisible() {
        return stateChangeEventHolder.isVisible;
    }

    public boolean getMinimizable() {
        return stateChangeEventHolder.isMinimizable;
    }

    public float getWidth() {
        return stateChangeEventHolder.barWidth;
    }

    @Override
    public String toString() {
        return stateChangeEventHolder.toString();
    }

    public static class StateChangeEventBuilder {

        /**
         * Each field starts at false or 0.0 until a with* call sets it.
         */
        StateChangeEventHolder holder = new StateChangeEventHolder();

        public StateChangeEventBuilder withVisibility(boolean isVisible) {
            holder.isVisible = isVisible;
            return this;
        }

        public StateChangeEventBuilder withMinimizable(boolean isMinimizable) {
            holder.isMinimizable = isMinimizable;
            return this;
        }

        public StateChangeEventBuilder withWidth(float barWidth) {
            holder.barWidth = barWidth;
            return this;
        }

        public StateChangeEvent build() {
            StateChangeEvent event = new StateChangeEvent();
            event.stateChangeEventHolder = holder;
            return event;
        }

    }

    private static class StateChangeEventHolder {
        boolean isVisible;
        boolean isMinimizable;
        float barWidth;

        @Override
        public String toString() {
            return "StateChangeEvent{" +
                    "isVisible = " + isVisible +
                    ", isMinimizable = " + isMinimizable +
                    ", barWidth = " + barWidth +
                    '}';
        }

    }

}
