/*
 * Sets Build.MODEL to a board model, then checks that SMARTBuild maps it to ModelType.iQM995 with
 * that model's board traits. It also checks that SMARTBroadcasts sorts broadcast actions into
 * protected and relaxed sets.
 */
package com.norletor.commonframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SMARTBroadcasts;
import android.os.Build;
import android.os.SMARTBuild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * SMARTBuild reads the model once per class loader: the instrumentedPackages setting gives this
 * class a sandbox of its own, so the board model set here is the one it sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.norletor.commonframework.hardware")
public class ModelIdentityTest {

    @Test
    public void boardModelPicksItsProtectedAndRelaxedBroadcasts() {
        // The model must be set before SMARTBuild is first touched in this sandbox. It is read
        // once, so a later change would not be seen.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "iQM995");

        assertEquals(ModelType.iQM995, SMARTBuild.MODEL);
        assertTrue(SMARTBuild.MODEL.isScalerBoard());
        assertFalse(SMARTBuild.MODEL.isAMx());
        assertTrue(SMARTBroadcasts.isProtectedBroadcast("com.norletor.pq.service.ROOMCONTROL"));
        assertTrue(SMARTBroadcasts.isProtectedBroadcast("com.norletor.tool.tool.ALL_DOWN"));
        // The same action is not protected yet is relaxed, so the two checks answer independently.
        assertFalse(SMARTBroadcasts.isProtectedBroadcast("com.norletor.smartink.WANTINK"));
        assertTrue(SMARTBroadcasts.isRelaxedBroadcast("com.norletor.smartink.WANTINK"));
        // A name that matches no model maps to ModelType.Unknown rather than failing.
        assertEquals(ModelType.Unknown, SMARTBuild.getModelType("robolectric"));
    }
}
