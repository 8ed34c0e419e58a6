/*
 * Event reporting one of three error codes, stored at construction and returned unchanged.
 */
package com.norletor.smartscreencast.misc.eventbus.ui;

import com.norletor.smartscreencast.misc.eventbus.EventBase;

public class IncorrectDateAndTimeEvent extends EventBase {

    /**
     * The codes cover a clock problem, no network and a failed handshake; receivers can tell these
     * apart by value.
     */
    public enum ErrorCode {
        INCORRECT_TIME_FAIL,
        NO_NETWORK_CONNECTION,
        HANDSHAKE_FAILURE
    }

    private ErrorCode errorCode;

    /**
     * The code is stored without a null check, so receivers must handle null themselves.
     */
    public IncorrectDateAndTimeEvent(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public CharSequence getEventName() {
        return "IncorrectDateAndTimeEvent";
    }
}
