/*
 * Three connection callbacks: the service Messenger arriving, the Messenger going away, and a
 * hold.
 */
package com.norletor.commoncommandbar.ipc;

import android.os.Messenger;

/**
 * Connection callbacks of a client connection to the bar service.
 */
public interface IMessengerListener {

    void onMessengerReceived(Messenger serviceMessenger);

    void onMessengerDetach();

    void onHold();
}
