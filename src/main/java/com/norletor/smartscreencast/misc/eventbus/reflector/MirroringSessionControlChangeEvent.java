/*
 * Reflector client event that pairs a client id with one of five control states, which the
 * constructor stores and getState returns unchanged.
 */
package com.norletor.smartscreencast.misc.eventbus.reflector;

public class MirroringSessionControlChangeEvent extends ReflectorClientEventBase {

    /**
     * Three values read session values and two switch controls on or off; a receiver branches on
     * the value.
     */
    public enum ControlsState {
        GET_DURATION,
        GET_RATE,
        GET_POSITION,
        SHOW,
        HIDE
    }

    private ControlsState state;

    /**
     * The first argument is forwarded to the base class as the client id.
     */
    public MirroringSessionControlChangeEvent(int cliendId, ControlsState state) {
        super(cliendId);
        this.state = state;
    }

    public ControlsState getState() {
        return state;
    }

    @Override
    public CharSequence getEventName() {
        return "MirroringSessionControlChangeEvent";
    }
}
