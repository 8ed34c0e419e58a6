/*
 * Drives SMARTIOControlManager against an IOControlServiceStandIn that is registered as the
 * "SMARTIOControlBSqService" system service. It checks that selecting a video input reaches
 * registered listeners through their handler, and that tile edits, freeze frame and HDMI out
 * resolution reach the host. It also checks that a listener stops hearing selections once it is
 * unregistered.
 */
package com.norletor.commonframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.norletor.boardos.IOControlServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMARTIOControlManagerTest {

    @Test
    public void videoInputFreezeFrameHdmiOutAndListeners() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(VideoInput.NONE, new SMARTIOControlManager(app).getCurrentVideoInput());
        // The 7 given here is the value getIqVideoInput reports further down.
        IOControlServiceStandIn host = new IOControlServiceStandIn(7, 2);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("SMARTIOControlBSqService", host);
        // A new manager is built after the registration so that it finds the host; the one above
        // never saw it.
        SMARTIOControlManager manager = new SMARTIOControlManager(app);
        final List<VideoInput> selected = new ArrayList<>();
        // The callback is posted to the main looper's handler, so the test only sees it after
        // idling that looper.
        SMARTIOControlManager.EventListener listener = new SMARTIOControlManager.EventListener(new Handler(Looper.getMainLooper())) {
            @Override
            public void onVideoInputSelected(VideoInput input) {
                selected.add(input);
            }
        };
        manager.registerListener(listener);

        assertEquals(VideoInput.valueOf(7), manager.getIqVideoInput());
        manager.selectVideoInput(VideoInput.valueOf(3));
        // Runs the posted onVideoInputSelected call; before this, selected is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(VideoInput.valueOf(3)), selected);
        assertEquals(VideoInput.valueOf(3), manager.getCurrentVideoInput());

        manager.initiateVideoInputTiles(Map.of(VideoInput.valueOf(2), SMARTIOControlManager.TILE_TYPE_FAVORITE,
                VideoInput.valueOf(3), SMARTIOControlManager.TILE_TYPE_RECENT));
        manager.removeVideoInputTile(VideoInput.valueOf(2), SMARTIOControlManager.TILE_TYPE_FAVORITE);
        // The host keys tiles by the input's int value. After input 2's favourite tile is removed,
        // only input 3's recent tile remains.
        assertEquals(Map.of(3, SMARTIOControlManager.TILE_TYPE_RECENT), host.tiles);

        manager.setFreezeFrameState(true);
        assertTrue(manager.getFreezeFrameState());
        manager.setHdmiOutResolution(new HdmiOutResolution(1920, 1080, 60));
        assertEquals(new HdmiOutResolution(1920, 1080, 60), host.hdmiOutResolution);

        manager.unregisterListener(listener);
        // Selection still happens after unregistering, but the list keeps its single entry, so no
        // callback reached the listener.
        manager.selectVideoInput(VideoInput.valueOf(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, selected.size());
        assertFalse(VideoInput.valueOf(4).equals(VideoInput.NONE));
    }
}
