/*
 * Checks the touch-back rules without a board. One test covers how the SSP converter maps view
 * coordinates into video pixels when the video is fitted and capped. Another covers which
 * MotionEvent actions become SSP event kinds. A third covers how MiracastTouchbackControl turns
 * touches into HID reports sent through the reflector, recorded by a RecordingReflector. The plain
 * Application config keeps the app's own application class out of these tests.
 */
package com.norletor.smartscreencast.touchback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.norletor.smartscreencast.reflector.internal.Client;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflectorhost.RecordingReflector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchbackRulesTest {

    /**
     * Builds a single-pointer event at time 0 with no meta state; only the action and position
     * matter.
     */
    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void touchInsideTheCappedVideoMapsToItsPixels() {
        // 1280x720 fitted in 1920x1080 gives 1920x1080, capped at 1000 wide: 1000x562.5 at (460, 258.75)
        SSPTouchBackConverter c = new SSPTouchBackConverter(1000f, 1920, 1080, 1280, 720);
        // The scale is 1000 / 1280 = 0.78125. View (960, 540) minus the offset (460, 258.75) gives
        // (500, 281.25), which is (640, 360) in video pixels.
        assertTrue(c.isClickInView(960, 540));
        assertEquals(640f, c.getX(960), 0.01f);
        assertEquals(360f, c.getY(540), 0.01f);
        // These are the video's far edges: 460 + 1000 = 1460 maps to 1280, and 258.75 + 562.5 =
        // 821.25 maps to 720.
        assertEquals(1280f, c.getX(1460), 0.01f);
        assertEquals(720f, c.getY(821.25f), 0.01f);
        // x 400 lies left of 460 and y 200 lies above 258.75, so both points fall outside the
        // video.
        assertFalse(c.isClickInView(400, 540));
        assertFalse(c.isClickInView(960, 200));
        // A Miracast converter with a 0x0 video has no area, so even the centre is outside.
        assertFalse(new MiracastTouchBackConverter(1000f, 1920, 1080, 0, 0).isClickInView(960, 540));
    }

    @Test
    public void sspEventKindsFollowTheNativeFlagOrder() {
        assertEquals(SSPTouchbackEventType.DOWN, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_DOWN, 1, 1)));
        assertEquals(SSPTouchbackEventType.MOVE, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_MOVE, 1, 1)));
        assertEquals(SSPTouchbackEventType.UP, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_UP, 1, 1)));
        // CANCEL counts as UP, so a cancelled gesture still ends with a release.
        assertEquals(SSPTouchbackEventType.UP, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_CANCEL, 1, 1)));
        assertEquals(SSPTouchbackEventType.HOVER, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_HOVER_MOVE, 1, 1)));
        // Actions without a kind, such as hover exit or a second pointer going down, give -1.
        assertEquals(-1, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_HOVER_EXIT, 1, 1)));
        assertEquals(-1, SSPTouchbackEventType.getMouseEventType(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 1)));
    }

    @Test
    public void miracastControlMovesTheSourceCursorByBootMouseReportsAndClicks() {
        RecordingReflector reflector = RecordingReflector.install();
        try {
            // Client index 7 becomes the first field of every recorded report.
            MiracastTouchbackControl control = new MiracastTouchbackControl();
            // the video fills the view 1:1, so view pixels are video pixels
            control.setup(new MiracastTouchBackConverter(1920f, 1920, 1080, 1920, 1080),
                    new ClientEx(RuntimeEnvironment.getApplication(), null, null, 7, Client.ConnectionType.MIRACAST));
            control.onTouchback(event(MotionEvent.ACTION_DOWN, 300, 10));
            control.onTouchback(event(MotionEvent.ACTION_MOVE, 290, 10));
            control.onTouchback(event(MotionEvent.ACTION_UP, 290, 10));
            // The cursor reported by the sender resets the known position, so the next press moves
            // only from (100, 100) to (100, 110), one step of 10 down.
            control.correctCursorPosition(100, 100);
            control.onTouchback(event(MotionEvent.ACTION_DOWN, 100, 110));
            // Reports are type 1, length 3, holding buttons, dx and dy. Reaching (300, 10) from
            // the origin takes 127 + 127 + 46 = 300 across with 10 down. The move to 290 sends -10
            // as the byte 246 with the button held.
            assertEquals(Arrays.asList(
                    "7:1:3[0, 127, 10]", "7:1:3[0, 127, 0]", "7:1:3[0, 46, 0]", "7:1:3[1, 0, 0]",  // moves in steps of at most 127, then presses
                    "7:1:3[1, 246, 0]",                                                           // drags 10 left (signed byte)
                    "7:1:3[0, 0, 0]",                                                             // releases
                    "7:1:3[0, 0, 10]", "7:1:3[1, 0, 0]"), reflector.calls);                      // from the reported cursor
        } finally {
            // Uninstalled in finally so a failed assert still restores the reflector's impl.
            reflector.uninstall();
        }
    }
}
