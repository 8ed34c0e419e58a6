package com.ixverix.mdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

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
        int manifestReceivers = shadowOf(app).getRegisteredReceivers().size();
        Manager.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Responder.class.getName(), started.getComponent().getClassName());

        ServiceController<Responder> service = Robolectric.buildService(Responder.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(101, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("SQMDNS-Notifications", notification.getChannelId());
        for (int i = 0; i < 500 && shadowOf(app).getRegisteredReceivers().size() == manifestReceivers; i++) Thread.sleep(10);
        assertEquals(1, ShadowWrapper.RUNNING.size());

        Manager.stop(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(manifestReceivers, shadowOf(app).getRegisteredReceivers().size());
        assertEquals(1, ShadowWrapper.RUNNING.size());
        service.destroy();
        assertTrue(ShadowWrapper.RUNNING.isEmpty());
    }
}
