package com.norletor.smartscreencast.touchback;

import android.util.Log;
import android.view.MotionEvent;

import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.Reflector;

/**
 * Turns touches on a Miracast caster's video into UIBC boot-mouse reports: the source's cursor is
 * moved by relative steps to the touched point, and button 1 is held from down to up. The cursor
 * position is tracked here and corrected by the positions the source reports.
 */
public class MiracastTouchbackControl {

    private static final String TAG = "MiracastTouchbackCtrl";
    private static final int MOUSE_REPORT_SIZE = 3;
    private static final int BUTTON_1 = 0x01;
    private static final int MAX_STEP = 127;

    private MiracastTouchBackConverter converter;
    private ClientEx client;
    private int cursorX, cursorY;
    private int buttons;

    public void setup(MiracastTouchBackConverter converter, ClientEx client) {
        this.converter = converter;
        this.client = client;
    }

    public void onTouchback(MotionEvent event) {
        int x = Math.round(converter.getX(event.getX()));
        int y = Math.round(converter.getY(event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moveTo(x, y);
                buttons = BUTTON_1;
                sendReport(0, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(x, y);
                buttons = 0;
                sendReport(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * The cursor position the source reported, in its video pixels.
     */
    public void correctCursorPosition(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    private void moveTo(int x, int y) {
        while (cursorX != x || cursorY != y) {
            int dx = Math.max(-MAX_STEP, Math.min(MAX_STEP, x - cursorX));
            int dy = Math.max(-MAX_STEP, Math.min(MAX_STEP, y - cursorY));
            cursorX += dx;
            cursorY += dy;
            sendReport(dx, dy);
        }
    }

    private void sendReport(int dx, int dy) {
        int[] report = {buttons, dx & 0xFF, dy & 0xFF};
        Log.v(TAG, "report " + report[0] + " " + dx + " " + dy);
        Reflector.getInstance().sendUIBCHIDInputReport(client.getClientIndex(),
                MiracastTouchbackEventType.MiracastUIBCSupportedDeviceMouse.toInt(), MOUSE_REPORT_SIZE, report);
    }
}
