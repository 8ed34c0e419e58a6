/*
 * Runs the mDNS Responder service under Robolectric through Manager.start and Manager.stop. It
 * checks the foreground notification's id and channel, that the stop receiver gets registered, and
 * that a second start command keeps a single responder. It then checks that stopping removes the
 * added receivers, while the responder stays counted in ShadowWrapper.RUNNING until the service is
 * destroyed.
 */
package com.ixverix.mdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponderTest {

    @Test
    public void startsAndStopsTheNativeResponder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Receivers registered before the start, compared after stop to show that everything the
        // start added was removed.
        List<?> manifestReceivers = shadowOf(app).getRegisteredReceivers();
        Manager.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        // Manager.start only requests the service; the test then builds it itself from the
        // captured intent.
        assertEquals(Responder.class.getName(), started.getComponent().getClassName());

        ServiceController<Responder> service = Robolectric.buildService(Responder.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("SQMDNS-Notifications", notification.getChannelId());
        // The manifest's receivers are registered too: wait for the Stopper (started off the main thread) itself.
        Intent stop = new Intent(Manager.getStopper());
        // Polls up to 6000 times at 10 ms, about a minute, because the receiver is registered from
        // another thread.
        for (int i = 0; i < 6000 && !shadowOf(app).hasReceiverForIntent(stop); i++) Thread.sleep(10);
        assertTrue(shadowOf(app).hasReceiverForIntent(stop));
        assertEquals(1, ShadowWrapper.RUNNING.size());
        List<?> running = shadowOf(app).getRegisteredReceivers();
        // The second start id must add no responder and no receiver; the sleep gives any such work
        // time to show up.
        service.startCommand(0, 2);             // a second start keeps the one responder and stopper
        Thread.sleep(500);
        assertEquals(1, ShadowWrapper.RUNNING.size());
        assertEquals(running, shadowOf(app).getRegisteredReceivers());

        Manager.stop(app);
        // Runs the stop work posted to the main looper before checking that the service stopped
        // itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(manifestReceivers, shadowOf(app).getRegisteredReceivers());
        // Stopping itself does not destroy the service, so the responder is still counted until
        // destroy runs.
        assertEquals(1, ShadowWrapper.RUNNING.size());
        service.destroy();
        assertTrue(ShadowWrapper.RUNNING.isEmpty());
    }
}
