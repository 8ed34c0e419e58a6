package com.norletor.smartscreencast.misc.eventbus;

/**
 * Basic event class
 */
public abstract class EventBase {

    /**
     * Every event must contain this method. It returns name of the event, which could be useful in
     * logging mechanisms.
     */
    public abstract CharSequence getEventName();
}
