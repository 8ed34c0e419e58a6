/*
 * Holds one IMessengerListener and reacts to a single message code: 101 tells the listener its
 * messenger was detached, while every other code gets the default Handler processing.
 */
package com.norletor.commoncommandbar.ipc;

import android.os.Handler;
import android.os.Message;

/**
 * CommonCommandBarHandler wrapper for IMessengerListener
 */
public class CommonCommandBarHandler extends Handler {

    protected IMessengerListener messengerListener;

    public void register(IMessengerListener msngrListener) {
        messengerListener = msngrListener;
    }

    public void unregister() {
        messengerListener = null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 101: // unregister
                // A 101 that arrives after unregister finds no listener and is dropped.
                if (messengerListener != null) {
                    messengerListener.onMessengerDetach();
                }

                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
