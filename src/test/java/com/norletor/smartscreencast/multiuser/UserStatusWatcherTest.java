/*
 * Checks that a user-background broadcast ends the app. The reflector's impl is swapped for a
 * RecordingReflector, then foreground and background broadcasts are sent. Once the main looper has
 * run the queued receivers, exactly one kill is recorded.
 */
package com.norletor.smartscreencast.multiuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norletor.smartscreencast.reflectorhost.RecordingReflector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserStatusWatcherTest {

    @Test
    public void goingToTheBackgroundEndsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        RecordingReflector reflector = RecordingReflector.install();
        // The foreground broadcast must record nothing; only the background one leads to
        // killThisProcess.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_FOREGROUND));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_BACKGROUND));
        // Receivers run on the main looper, so it is idled before reading the calls; without this
        // the list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Restored before the assert, so a failure still leaves Reflector with its previous impl.
        reflector.uninstall();
        assertEquals(Arrays.asList("kill"), reflector.calls);
    }
}
