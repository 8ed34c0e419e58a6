/*
 * Tests SMARTUpdateService against an UpdateServiceStandIn registered as a system service,
 * covering reference-counted wake locks and alarms. The advance helper moves the main looper's
 * clock, asks the host to fire alarms that are due, then runs the callbacks this posts. Listeners
 * record their names in a shared list, so the order of firing can be asserted.
 */
package com.norletor.commonframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norletor.boardos.UpdateServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMARTUpdateServiceTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh host and an empty
     * fired list.
     */
    private final UpdateServiceStandIn host = new UpdateServiceStandIn();
    private final List<String> fired = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With no service registered, create returns null. Every later create call depends on the
        // registration on the next line.
        assertNull(SMARTUpdateService.create(app));
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("SMARTAMX0UpdateService", host);
    }

    private SMARTUpdateService.AlarmListener listener(final String name) {
        // Callbacks go to the main looper's handler, so they land in fired only when that looper
        // is idled.
        return new SMARTUpdateService.AlarmListener(new Handler(Looper.getMainLooper())) {
            @Override
            public void onAlarm() {
                fired.add(name);
            }
        };
    }

    /**
     * The order matters: the clock moves first so alarms become due, then the host fires them,
     * then a second idle runs the callbacks they posted.
     */
    private void advance(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.fireDueAlarms();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wakeLockIsTakenOnceAndGivenBackOnTheLastRelease() {
        SMARTUpdateService.WakeLock lock = SMARTUpdateService.create(app)
                .newWakeLock(SMARTUpdateService.FULL_WAKE_LOCK, "test:wakelock");

        // Two acquires on one lock still show as a single wake lock at the host.
        lock.acquire();
        lock.acquire();
        assertEquals(1, host.getWakeLockCount());
        assertTrue(SMARTUpdateService.create(app).isWakeLockHeld(SMARTUpdateService.FULL_WAKE_LOCK));
        lock.release();
        // One release after two acquires leaves the lock held; it is let go only when the count
        // reaches zero.
        assertTrue(lock.isHeld());
        lock.release();
        assertFalse(lock.isHeld());
        assertEquals(0, host.getWakeLockCount());
        try {
            // A third release has no matching acquire, so it must throw a RuntimeException whose
            // message mentions under-locked.
            lock.release();
            fail("release without acquire");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("under-locked"));
        }
    }

    @Test
    public void alarmsFireOnTimeAndUserActivityPostponesTheInactivityAlarm() throws Exception {
        SMARTUpdateService service = SMARTUpdateService.create(app);
        // The plain alarm is due 1000 ms from now.
        service.setAlarm(SMARTUpdateService.ELAPSED_REALTIME_ALARM | SMARTUpdateService.WAKEUP_ALARM,
                SystemClock.elapsedRealtime() + 1000, "alarm", listener("alarm"));
        // The inactivity alarm fires 600 ms after the last touch activity.
        service.setInactivityAlarm(SMARTUpdateService.ELAPSED_REALTIME_ALARM, SMARTUpdateService.TOUCH_ACTIVITY,
                600, "idle", listener("idle"));
        SMARTUpdateService.AlarmListener cancelled = listener("cancelled");
        service.setAlarm(SMARTUpdateService.ELAPSED_REALTIME_ALARM, SystemClock.elapsedRealtime() + 100, "c", cancelled);
        // Cancelled before its 100 ms pass, this listener never fires.
        service.cancelAlarm(cancelled);

        // At 400 ms the touch moves the inactivity deadline to 400 + 600 = 1000 ms. At 800 ms
        // neither alarm is due. At 1100 ms both have fired. Without the touch, idle would already
        // have fired at 600 ms.
        advance(400);
        service.triggerUserActivity(SMARTUpdateService.TOUCH_ACTIVITY);
        advance(400);
        assertTrue(fired.isEmpty());
        advance(300);
        assertEquals(List.of("alarm", "idle"), fired);
    }
}
