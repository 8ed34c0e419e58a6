/*
 * Checks that ScreenShare.openScreenShare launches the screencast app as a new task and broadcasts
 * the switch. It also checks that a selected package in Settings.Global with no launchable
 * activity starts nothing.
 */
package com.norletor.commonframework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenShareTest {
    /**
     * The same string serves as the broadcast action and as the key of the extra that names the
     * package.
     */
    private static final String SWITCH_APP = "com.android.systemui.channels.SWITCHAPP";

    @Test
    public void screenShareKeyLaunchesTheScreencastAppAndAnnouncesTheSwitch() {
        Application app = RuntimeEnvironment.getApplication();

        ScreenShare.openScreenShare(app, true);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.norletor.smartscreencast", started.getComponent().getPackageName());
        // Masks the flags so only NEW_TASK is tested. An activity started from an application
        // context needs that flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The first broadcast sent is the switch announcement.
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SWITCH_APP, announced.getAction());
        assertEquals("com.norletor.smartscreencast", announced.getStringExtra(SWITCH_APP));

        // A selected package that has no launcher activity launches nothing.
        Settings.Global.putString(app.getContentResolver(), "SelectedPackage", "com.example.absent");
        // com.example.absent is not installed, so there is no launch intent to start.
        ScreenShare.openScreenShare(app, false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
