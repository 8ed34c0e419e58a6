/*
 * Runs the reflector on the board path. BoardHost.boot sets up the host before the lazy
 * application is created, and every event-bus event is collected. The reflector is started and
 * opened for connections as the activity would do. Senders then connect through the library's
 * shadow, whose restart count and started flag show what reached it, and BoardHost.shutdown ends
 * each test.
 */
package com.norletor.smartscreencast.reflector.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.host.BoardHost;
import com.norletor.smartscreencast.misc.eventbus.reflector.ClientDiconnect;
import com.norletor.smartscreencast.reflectorhost.Reflector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The casters' jobs, on a board's path: ReflectorSquirrels over the native library's stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CastersTest {

    /**
     * A copy-on-write list lets the bus subscriber add events while a test streams over them.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private ShadowReflectorWrapper library;

    @Before
    public void boardAppWithItsReflectorStarted() {
        // With lazy loading the application is only created by getApplication, so the host is
        // booted first.
        BoardHost.boot();
        RuntimeEnvironment.getApplication();
        ScreenShareApp.getEventBus().toObserverable().subscribe(events::add);
        Reflector.getInstance().createAndStart();           // MainActivity on CheckReflectorStatusAndStart
        Reflector.getInstance().rejectNewConnections(false); // MainActivity.onResume
        // Taken after the start, so the test reads the library shadow used by the running
        // reflector.
        library = ShadowReflectorWrapper.current();
    }

    @After
    public void robolectricAgain() {
        BoardHost.shutdown();
    }

    /**
     * Connects a sender and fails the test, using the sender's name as the message, if it is
     * refused.
     */
    private SimulatedSender connected(String name, int protocol) {
        SimulatedSender sender = new SimulatedSender(name, protocol);
        assertTrue(name, sender.connect());
        return sender;
    }

    @Test
    public void protocolSwitchesAndRestartReachTheLibrary() {
        Reflector reflector = Reflector.getInstance();
        // Before enableMiracast(true) a Miracast sender is refused; after enableAirPlay(false) an
        // AirPlay sender is refused.
        assertFalse(new SimulatedSender("Laptop", SimulatedSender.MIRACAST).connect());
        reflector.enableMiracast(true);
        reflector.enableAirPlay(false);
        assertFalse(new SimulatedSender("Phone", SimulatedSender.AIRPLAY).connect());
        connected("Laptop", SimulatedSender.MIRACAST);
        assertFalse(new SimulatedSender("Tablet", SimulatedSender.CHROMECAST).connect()); // Miracast casts alone

        // The restart reaches the library once and leaves it started again. It also drops every
        // client and posts a ClientDiconnect on the bus.
        reflector.reflectorRestart();
        assertEquals(1, library.restarts);
        assertTrue(library.started);
        assertEquals(0, reflector.clientCount());
        assertTrue(events.stream().anyMatch(e -> e instanceof ClientDiconnect));
    }
}
