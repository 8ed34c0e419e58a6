/*
 * Adds the shown client's id to ClientView and sets the inherited maxTouchbackWidth from the
 * max_touch_width dimension resource, which getDimension returns in pixels.
 */
package com.norletor.smartscreencast.ui.view;

import android.content.Context;
import android.content.res.Resources;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.ClientView;

import java.util.concurrent.CountDownLatch;

public class ClientViewEx extends ClientView {

    private int clientId;

    public ClientViewEx(Context context, HostApp dittoApp, CountDownLatch latch, int clientId) {
        super(context, dittoApp, latch);
        this.clientId = clientId;
        Resources res = context.getResources();
        maxTouchbackWidth = res.getDimension(R.dimen.max_touch_width);
    }
    public int getClientId() {
        return clientId;
    }
}
