package com.norletor.smartscreencast.reflector.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.norletor.smartscreencast.ScreenShareApp;
import com.norletor.smartscreencast.TouchBackReceiver;
import com.norletor.smartscreencast.host.BoardHost;
import com.norletor.smartscreencast.misc.eventbus.reflector.ClientDiconnect;
import com.norletor.smartscreencast.misc.eventbus.ui.CursorMoveEvents;
import com.norletor.smartscreencast.misc.eventbus.ui.MiracastTouchbackEvent;
import com.norletor.smartscreencast.misc.eventbus.ui.TouchbackEvent;
import com.norletor.smartscreencast.reflectorhost.Reflector;
import com.norletor.smartscreencast.touchback.HidDescriptors;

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

    private final List<Object> events = new CopyOnWriteArrayList<>();
    private ShadowReflectorWrapper library;

    @Before
    public void boardAppWithItsReflectorStarted() {
        BoardHost.boot();
        RuntimeEnvironment.getApplication();
        ScreenShareApp.getEventBus().toObserverable().subscribe(events::add);
        Reflector.getInstance().createAndStart();           // MainActivity on CheckReflectorStatusAndStart
        Reflector.getInstance().rejectNewConnections(false); // MainActivity.onResume
        library = ShadowReflectorWrapper.current();
    }

    @After
    public void robolectricAgain() {
        BoardHost.shutdown();
    }

    private SimulatedSender connected(String name, int protocol) {
        SimulatedSender sender = new SimulatedSender(name, protocol);
        assertTrue(name, sender.connect());
        return sender;
    }

    @Test
    public void protocolSwitchesAndRestartReachTheLibrary() {
        Reflector reflector = Reflector.getInstance();
        assertFalse(new SimulatedSender("Laptop", SimulatedSender.MIRACAST).connect());
        reflector.enableMiracast(true);
        reflector.enableAirPlay(false);
        assertFalse(new SimulatedSender("Phone", SimulatedSender.AIRPLAY).connect());
        connected("Laptop", SimulatedSender.MIRACAST);
        assertFalse(new SimulatedSender("Tablet", SimulatedSender.CHROMECAST).connect()); // Miracast casts alone

        reflector.reflectorRestart();
        assertEquals(1, library.restarts);
        assertTrue(library.started);
        assertEquals(0, reflector.clientCount());
        assertTrue(events.stream().anyMatch(e -> e instanceof ClientDiconnect));
    }

    @Test
    public void touchbackReachesTheCastersAndTheirCursorComesBack() {
        Reflector reflector = Reflector.getInstance();
        reflector.enableMiracast(true);
        SimulatedSender laptop = connected("Laptop", SimulatedSender.MIRACAST);
        laptop.mirror(1280, 720, 0);
        laptop.enableUibc(true);
        int id = laptop.id;
        // what the UI sends on MiracastTouchbackEvent, then the test receiver's broadcasts
        reflector.sendUIBCHIDInputReportDescriptor(id, 0, HidDescriptors.KEYBOARD_HID_DESCRIPTOR.length, HidDescriptors.KEYBOARD_HID_DESCRIPTOR);
        reflector.sendUIBCHIDInputReportDescriptor(id, 1, HidDescriptors.MOUSE_HID_DESCRIPTOR.length, HidDescriptors.MOUSE_HID_DESCRIPTOR);
        Application app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(app, TouchBackReceiver.class);
        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("TOOL", 0).putExtra("KEY", 0x05));
        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("TOOL", 1).putExtra("X", 10).putExtra("Y", 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0x05), laptop.keys);
        assertEquals(10, laptop.cursorX);
        assertEquals(5, laptop.cursorY);
        assertTrue(laptop.hidInput.stream().allMatch(packet -> packet[0] == 1));
        assertTrue(events.stream().anyMatch(e -> e instanceof MiracastTouchbackEvent && ((MiracastTouchbackEvent) e).isEnabled()));
        assertTrue(events.stream().anyMatch(e -> e instanceof CursorMoveEvents && ((CursorMoveEvents) e).getX() == 10));

        reflector.enableMiracast(false);
        laptop.disconnect();
        SimulatedSender tablet = connected("Tablet", SimulatedSender.SSP);
        reflector.startSspTouchback(tablet.id);
        reflector.sendSSPTouchbackEvent(tablet.id, 0, 0, false, false, false, false, 640f, 360f);
        reflector.stopSspTouchback(tablet.id);
        assertEquals(640f, tablet.sspTouches.get(0)[1], 0f);
        assertEquals(List.of(true, false), events.stream().filter(e -> e.getClass() == TouchbackEvent.class)
                .map(e -> ((TouchbackEvent) e).isEnabled()).collect(java.util.stream.Collectors.toList()));
    }
}
