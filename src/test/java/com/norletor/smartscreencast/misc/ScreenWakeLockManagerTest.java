/*
 * Checks that ScreenWakeLockManager, built on the Robolectric application, takes its wake lock
 * through the update service registered under that system-service name, holding one lock however
 * often aquire is called and dropping it on one release.
 */
package com.norletor.smartscreencast.misc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norletor.boardos.UpdateServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class ScreenWakeLockManagerTest {

    @Test
    public void mirroringHoldsOneWakeLockOfTheUpdateService() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered on the base context's shadow, so a lookup by this name returns updateService,
        // whose count the asserts read.
        UpdateServiceStandIn updateService = new UpdateServiceStandIn();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("SMARTAMX0UpdateService", updateService);
        ScreenWakeLockManager wakeLock = new ScreenWakeLockManager(app);

        wakeLock.aquire();
        // The second aquire must not add a lock: the count stays 1, so one release brings it back
        // to 0.
        wakeLock.aquire();
        assertEquals(1, updateService.getWakeLockCount());
        wakeLock.release();
        assertEquals(0, updateService.getWakeLockCount());
    }
}
