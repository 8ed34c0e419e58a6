/*
 * Turns incoming broadcasts into UIBC HID packets sent through the Reflector to the first
 * connected client. The TOOL extra selects a key press (a key report followed by an all-zero
 * release report), a mouse move, or a touch placeholder. Every broadcast then also forwards any
 * raw "p0", "p1"… extras as a mouse packet.
 */
package com.norletor.smartscreencast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.touchback.MiracastTouchbackEventType;

import java.util.Arrays;
import java.util.List;

public class TouchBackReceiver extends BroadcastReceiver {

    private static final String TAG = "TouchBackReceiver";

    private static final int KEYBOARD_TYPE = MiracastTouchbackEventType.MiracastUIBCSupportedDeviceKeyboard.toInt();
    private static final int MOUSE_TYPE = MiracastTouchbackEventType.MiracastUIBCSupportedDeviceMouse.toInt();

    @Override
    public void onReceive(Context context, Intent intent) {
        // TOOL defaults to 0, so a broadcast without it is handled as a key press.
        int type = intent.getIntExtra("TOOL", 0);

        if (type == 0) {
            // keyboard
            int key = intent.getIntExtra("KEY", 0x04 /* default - 'A' */);
            sendKeyDown(key);
            sendKeyUp();
        } else if (type == 1) {
            // mouse
            int x = intent.getIntExtra("X", 0);
            int y = intent.getIntExtra("Y", 0);
            sendMouseMoveTo(x, y);
        } else if (type == 2) {
            // touch
            sendTouchEvent();
        } else {
            Log.w(TAG, "Wrong TOOL");
        }

        // This runs for every TOOL value, including the "Wrong TOOL" case.
        sendMouseEvent(context, intent);
    }

    private void sendKeyDown(int key) {
        Log.d(TAG, "sendKeyDown " + key);
        // The key code goes in the third slot of an 8-value keyboard report.
        sendUIBCHIDPacket(new int[]{0, 0, key, 0, 0, 0, 0, 0}, KEYBOARD_TYPE);
    }

    private void sendKeyUp() {
        Log.d(TAG, "sendKeyUp ");
        sendUIBCHIDPacket(new int[]{0, 0, 0, 0, 0, 0, 0, 0}, KEYBOARD_TYPE);
    }

    private void sendMouseMoveTo(int x, int y) {
        Log.d(TAG, "sendMouseMoveTo [" + x + ", " + y + "]");
        sendUIBCHIDPacket(new int[]{0x00, x, y}, MOUSE_TYPE);
    }

    /**
     * The first loop counts consecutive "pN" extras whose values are above -10000; the second loop
     * copies them. For example, p0=1, p1=5, p2=-3 with no p3 gives [1, 5, -3]. A value of -10000
     * or below ends the sequence.
     */
    private void sendMouseEvent(Context context, Intent intent) {
        int missing = -10000;
        int len;

        for  (len = 0; intent.getIntExtra("p" + len, missing) > missing; len++);
        // A broadcast without point extras carries no mouse packet.
        if (len == 0) return;

        int[] data = new int[len];
        int i = 0;
        int v = intent.getIntExtra("p" + i, missing);

        while (v > missing) {
            data[i] = v;
            ++i;
            v = intent.getIntExtra("p" + i, missing);
        }

        Log.d(TAG, "sendMouseEvent data: " + Arrays.toString(data));
        sendUIBCHIDPacket(data, MOUSE_TYPE);
    }

    private void sendTouchEvent() {
        Log.d(TAG, "sendTouchEvent");
    }

    /**
     * Falls back to index 0 when no client is connected.
     */
    private int getFirstClientId() {
        List<ClientEx> clients = Reflector.getInstance().getClients();
        if (clients.size() > 0) {
            return clients.get(0).getClientIndex();
        }

        return 0;
    }

    private void sendUIBCHIDPacket(int[] data, int type) {
        Log.d(TAG, "sendUIBCHIDPacket: " + Arrays.toString(data));
        Reflector.getInstance().sendUIBCHIDPacket(getFirstClientId(), type, data.length, data);
    }
}
