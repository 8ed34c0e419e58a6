/*
 * Drives CommonCommandBarManager against SmartSystemUIService.start(), whose intents, received,
 * whats() and last() expose what the bar sent and whose send() passes messages back to the bar.
 * Registration only takes effect once service.deliver() answers the start intent. Outgoing
 * messages are posted to the main looper, so tests idle it before reading them. The tests cover
 * the state push on connect, buttons, themes, the buttons lock, minimizing, overlay touches, pen
 * tools and finger ink, the persistent listeners and button routing, and reconnecting after the
 * service dies.
 */
package com.norletor.commoncommandbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.norletor.bindings.cwbdocument.HighlighterType;
import com.norletor.bindings.whiteboard.tools.PenProperties;
import com.norletor.boardtoolid.PreferredToolColorIndex;
import com.norletor.boardtoolid.ToolID;
import com.norletor.boardtoolid.ToolType;
import com.norletor.commoncommandbar.buttons.ButtonChangeEvent;
import com.norletor.commoncommandbar.buttons.ButtonValues;
import com.norletor.commoncommandbar.buttons.enums.ButtonState;
import com.norletor.commoncommandbar.buttons.enums.ButtonsLockState;
import com.norletor.commoncommandbar.ipc.StateChangeEvent;
import com.norletor.commoncommandbar.ipc.ToolEvent;
import com.norletor.commoncommandbar.ipc.ToolMapHelper;
import com.norletor.commoncommandbar.themes.ThemeInfo;
import com.norletor.commoncommandbar.themes.ThemeValues;
import com.norletor.smartsystemui.SmartSystemUIService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonCommandBarManagerTest {
    private static final String PEN = ButtonValues.BUTTON_PEN_TOOL;
    private static final String BACK = ButtonValues.BUTTON_ID_BACK;
    private Application app;
    private CommonCommandBarManager bar;
    private SmartSystemUIService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new manager per test; its settings build up locally until register connects.
        bar = new CommonCommandBarManager(app);
        service = SmartSystemUIService.start();
    }

    /**
     * Registers with no listener, lets the service answer, and clears the first state push so each
     * test sees only its own messages.
     */
    private void connect() {
        bar.register(app, null);
        service.deliver();
        service.received.clear();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a message from the service to the bar with a code and a data bundle.
     */
    private static Message message(int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.setData(data);
        return message;
    }

    /**
     * Stores one value under key as a boolean or a string; anything else is cast to Parcelable.
     */
    private static Bundle bundle(String key, Object value) {
        Bundle data = new Bundle();
        if (value instanceof Boolean) {
            data.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            data.putString(key, (String) value);
        } else {
            data.putParcelable(key, (android.os.Parcelable) value);
        }
        return data;
    }

    /**
     * A single-pointer ACTION_DOWN of the given tool type at x, with y 0.
     */
    private static MotionEvent down(int toolType, float x) {
        MotionEvent.PointerProperties pointer = new MotionEvent.PointerProperties();
        pointer.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{pointer},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void registerPushesStateOnceTheServiceAnswersAndUnregisterDetaches() {
        // Set before registering, the value goes out with the state push after the connection.
        bar.setBarVisibility(true);
        bar.register(app, null);
        service.deliver();

        assertEquals(app.getPackageName(), service.intents.get(0).getStringExtra("command_bar_package"));
        // The first connection pushes 350 (buttons lock), 202 (visibility), 206 (minimizable) and
        // 203 (theme), in that order.
        assertEquals(Arrays.asList(350, 202, 206, 203), service.whats());
        assertEquals("BUTTONS_LOCK_NONE", service.received.get(0).getData().getString("command_bar_buttons_lock"));
        assertEquals(1, service.last(202).arg1);
        // With no theme set, the dark base theme is sent.
        assertEquals("CCBThemeDark", service.last(203).getData().getString("baseThemeId"));

        bar.unregister();
        idle();
        // Unregister sends 101 after the four state messages.
        assertEquals(101, service.received.get(4).what);
        bar.setBarVisibility(false);
        idle();
        // Once unregistered, a visibility change sends nothing more.
        assertEquals(5, service.received.size());
    }

    @Test
    public void buttonsAreAddedChangedAndRead() {
        connect();
        bar.addButton(PEN);
        // A non-standard id is never sent, and text set on it later is dropped too.
        bar.addButton("button_of_my_own"); // only standard ids
        bar.setButtonVisibility(PEN, false);
        bar.setButtonEnabled(PEN, false);
        bar.setButtonText(PEN, "Pens");
        bar.setButtonState(PEN, ButtonState.BUTTON_STATE_ACTIVE);
        bar.setButtonImage(PEN, 42);
        bar.setButtonText("button_of_my_own", "never added");
        bar.setButtonEnabled(BACK, false); // a standard button is added on its first change
        idle();

        // Each setter sends its own message: 301 to add, then 303 to 307 for visibility, enabled,
        // text, state and image, and 301 again for BACK's implicit add. Each message carries the
        // button's full state, so the image message also holds the earlier text and flags.
        assertEquals(Arrays.asList(301, 303, 304, 305, 306, 307, 301), service.whats());
        Bundle pen = service.last(307).getData();
        assertEquals(PEN, pen.getString("buttonId"));
        assertEquals(app.getPackageName(), pen.getString("packageName"));
        assertEquals("Pens", pen.getString("text"));
        assertFalse(pen.getBoolean("visible"));
        assertFalse(pen.getBoolean("enabled"));
        assertEquals("BUTTON_STATE_ACTIVE", pen.getString("state"));
        assertEquals(42, pen.getInt("image"));
        Bundle back = service.last(301).getData();
        assertTrue(back.getBoolean("visible"));
        assertFalse(back.getBoolean("enabled"));

        assertFalse(bar.getButtonVisibility(PEN));
        assertEquals(ButtonState.BUTTON_STATE_ACTIVE, bar.getButtonState(PEN));
        assertTrue(bar.getButtonVisibility(BACK));
        assertFalse(bar.getButtonEnabled(BACK));
        // An unknown id reads as not visible, and a standard button that was never added reads as
        // normal state.
        assertFalse(bar.getButtonVisibility("button_of_my_own"));
        assertEquals(ButtonState.BUTTON_STATE_NORMAL, bar.getButtonState(ButtonValues.BUTTON_LOBBY));
    }

    @Test
    public void themeGoesOutByStandardIdOrAsColours() {
        connect();
        bar.setTheme("CCBThemeLight");
        // An unknown theme name sends nothing; a ThemeInfo with no base id goes out as its colours
        // alone.
        bar.setTheme("NoSuchTheme");
        bar.setTheme(new ThemeInfo.ThemeInfoBuilder(null).withColor(ThemeValues.COLOR_BACKGROUND, Color.RED).build());
        idle();

        assertEquals(Arrays.asList(203, 203), service.whats());
        assertEquals("CCBThemeLight", service.received.get(0).getData().getString("baseThemeId"));
        Bundle custom = service.received.get(1).getData();
        assertFalse(custom.containsKey("baseThemeId"));
        assertEquals(Color.RED, custom.getInt(ThemeValues.COLOR_BACKGROUND));
    }

    @Test
    public void lockPushesTranslucentStateAndHoldsThemeUntilUnlocked() {
        // Buttons added before connecting are sent right after the state push.
        bar.addButton(PEN);
        bar.addButton(BACK);
        connect();
        bar.setButtonsLock(ButtonsLockState.BUTTONS_LOCK_DISABLED);
        idle();

        // Setting the lock resends the lock state and the theme, now translucent, and then both
        // buttons.
        assertEquals(Arrays.asList(350, 202, 206, 203, 301, 301), service.whats());
        assertEquals("BUTTONS_LOCK_DISABLED", service.last(350).getData().getString("command_bar_buttons_lock"));
        assertEquals("CCBThemeTranslucent", service.last(203).getData().getString("baseThemeId"));
        assertFalse(service.received.get(4).getData().getBoolean("enabled"));
        // While the lock is DISABLED, PEN goes out disabled but BACK stays enabled.
        assertTrue(service.received.get(5).getData().getBoolean("enabled")); // back stays usable

        service.received.clear();
        bar.setTheme("CCBThemeLight");
        idle();
        // A theme set while locked is held back and only sent on unlock.
        assertTrue(service.received.isEmpty());
        bar.setButtonsLock(ButtonsLockState.BUTTONS_LOCK_NONE);
        idle();
        assertEquals("CCBThemeLight", service.last(203).getData().getString("baseThemeId"));
        // Unlocking sends the held theme and resends the buttons with PEN enabled again.
        assertTrue(service.received.get(4).getData().getBoolean("enabled"));
    }

    @Test
    public void minimizableFollowsTheBoardSetting() {
        // without the board's setting the bar shifts the app and cannot be minimized
        bar.setBarMinimizable(true);
        assertFalse(bar.isMinimizable());
        assertTrue(bar.isVisible());

        // With the global setting at 1, a manager created afterwards starts minimizable and
        // hidden.
        Settings.Global.putInt(app.getContentResolver(), "Command Bar minimize for external apps", 1);
        bar = new CommonCommandBarManager(app);
        connect();
        assertTrue(bar.isMinimizable());
        assertFalse(bar.isVisible());
        bar.setBarMinimizable(false);
        idle();
        // After connecting, only the minimizable message goes out, with arg1 0 for false.
        assertEquals(Collections.singletonList(206), service.whats());
        assertEquals(0, service.last(206).arg1);
        assertFalse(bar.isMinimizable());
    }

    @Test
    public void overlayForwardsDownTouchesAndUnregistersByIntent() {
        View view = new View(app);
        // Registering as an overlay hooks into the view, whose later touches are forwarded to the
        // service.
        bar.registerOverlay(app, null, null, view);
        MotionEvent touch = down(MotionEvent.TOOL_TYPE_FINGER, 5);
        // The touch is cached before the connection and then sent after the state messages as 403.
        bar.prepareCacheForTouchEvent(touch);
        touch.setLocation(9, 0);        // the system reuses its event once dispatch is over
        service.deliver();

        assertTrue(bar.isOverlay());
        String hash = service.intents.get(0).getStringExtra("command_bar_context_hash");
        // the cached touch follows the state; an overlay sends no minimizable it did not set
        assertEquals(Arrays.asList(350, 202, 203, 403), service.whats());
        // The sent x is 5, not the later 9, so the cache keeps the touch as it was at the time of
        // the call.
        assertEquals(5f, ((MotionEvent) service.last(403).getData().getParcelable("touch_event")).getX(), 0);

        service.received.clear();
        view.dispatchTouchEvent(down(MotionEvent.TOOL_TYPE_FINGER, 7));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 8, 8, 0));
        idle();
        // Only ACTION_DOWN is forwarded; the move adds no message.
        assertEquals(Collections.singletonList(403), service.whats());
        assertEquals(7f, ((MotionEvent) service.last(403).getData().getParcelable("touch_event")).getX(), 0);

        // Unregistering an overlay sends a further intent that carries the unregister flag and the
        // same context hash.
        bar.unregisterOverlay();
        service.deliver();
        assertTrue(service.intents.get(1).getBooleanExtra("command_bar_unregister", false));
        assertEquals(hash, service.intents.get(1).getStringExtra("command_bar_context_hash"));
        assertFalse(bar.isOverlay());
    }

    @Test
    public void penPickerGetsToolsAndFingerToolsWaitForFingerInk() {
        List<Object> calls = new ArrayList<>();
        IPenPickerListener pens = new IPenPickerListener() {
            @Override
            public void onToolsInit(Map<ToolID, PenProperties> tools, int defaultThickness) {
                calls.add(tools);
                calls.add(defaultThickness);
            }

            @Override
            public void onToolChanged(ToolID toolID, PenProperties penProperties) {
                calls.add(toolID);
                calls.add(penProperties);
            }

            @Override
            public void onToolReset(ToolID toolID) {
                calls.add("reset " + toolID.getToolType());
            }
        };
        bar.register(app, null, pens, null);
        service.deliver();
        // Registering with a pen listener sets a flag in the start intent.
        assertTrue(service.intents.get(0).getBooleanExtra("command_bar_has_pen_listener", false));

        ToolID redPen = new ToolID(ToolType.Pen, PreferredToolColorIndex.Red);
        ToolID finger = new ToolID(ToolType.Finger, PreferredToolColorIndex.None);
        PenProperties red = new PenProperties(PenProperties.REGULAR_PEN, Color.RED, 4f);
        PenProperties marker = new PenProperties(HighlighterType.Yellow);
        Bundle tools = ToolMapHelper.getToolsBundle(Collections.singletonMap(redPen, red));
        // The default thickness travels in the same bundle as the tool map.
        tools.putInt("pen_default_thickness", 6);
        service.send(message(405, tools));
        // 405 passes the tool map and the default thickness to onToolsInit.
        assertEquals(Arrays.asList(Collections.singletonMap(redPen, red), 6), calls);

        // finger ink off: the finger tool is kept and given to the next pen that touches
        calls.clear();
        service.send(message(406, bundle("tool_event", new ToolEvent(finger, marker))));
        assertTrue(calls.isEmpty());
        bar.prepareCacheForTouchEvent(down(MotionEvent.TOOL_TYPE_FINGER, 1));
        assertTrue(calls.isEmpty());
        bar.prepareCacheForTouchEvent(down(MotionEvent.TOOL_TYPE_STYLUS, 1));
        // The stylus down calls onToolChanged with a pen that has no colour index and the kept
        // marker properties.
        assertEquals(Arrays.asList(new ToolID(ToolType.Pen, PreferredToolColorIndex.None), marker), calls);

        calls.clear();
        // 408 turns finger ink on, so a finger tool change then goes straight through, and 407
        // resets the named tool.
        service.send(message(408, bundle("finger_ink_enabled", true)));
        assertTrue(bar.getFingerInkingEnabled());
        service.send(message(406, bundle("tool_event", new ToolEvent(finger, red))));
        service.send(message(407, bundle("tool_id", redPen)));
        assertEquals(Arrays.asList(finger, red, "reset Pen"), calls);

        bar.setFingerInkingEnabled(false);
        idle();
        // Changing finger ink locally sends 409 with the new value.
        assertFalse(service.last(409).getData().getBoolean("finger_ink_enabled"));
    }

    @Test
    public void persistentListenersHearStateAndPackageUntilUnregistered() {
        List<String> seen = new ArrayList<>();
        bar.registerPersistentListeners(app, (visible, width) -> seen.add(visible + " " + width), null);
        bar.registerPersistent(app, (ICommonCommandBarPackageListener) seen::add);
        service.deliver();
        // Each persistent registration sends its own intent with its own flag.
        assertTrue(service.intents.get(0).getBooleanExtra("command_bar_persistent_state_listener", false));
        assertTrue(service.intents.get(1).getBooleanExtra("command_bar_persistent_package_listener", false));

        Message state = new StateChangeEvent.StateChangeEventBuilder().withVisibility(true).withWidth(80f)
                .build().createStateChangeEventMessage();
        service.send(state);
        service.send(message(205, bundle("command_bar_package", "com.example.other")));
        // A state message reaches the state listener as visibility and width, and 205 reaches the
        // package listener.
        assertEquals(Arrays.asList("true 80.0", "com.example.other"), seen);

        bar.unregisterPersistentListeners(app);
        service.deliver();
        // Unregistering sends a third intent; after that, state messages no longer reach the
        // listener.
        assertTrue(service.intents.get(2).getBooleanExtra("command_bar_persistent_uregister", false));
        service.send(Message.obtain(state));
        assertEquals(2, seen.size());
    }

    @Test
    public void buttonEventsGoToRegularOrPersistentListener() {
        List<String> regular = new ArrayList<>();
        List<String> persistent = new ArrayList<>();
        bar.register(app, e -> regular.add(e.getButtonId() + " " + e.getState()));
        bar.registerPersistent(app, (ICommonCommandBarListener) e -> persistent.add(e.getButtonId()));
        bar.addButton(ButtonValues.BUTTON_USER_PANEL); // global: goes over the persistent connection
        service.deliver();
        // The user panel's 301 follows the usual state push.
        assertEquals(Arrays.asList(350, 202, 206, 203, 301), service.whats());
        assertEquals(ButtonValues.BUTTON_USER_PANEL, service.last(301).getData().getString("buttonId"));

        for (String id : new String[]{BACK, ButtonValues.BUTTON_USER_PANEL, ButtonValues.BUTTON_ID_NONE}) {
            service.send(new ButtonChangeEvent.ButtonChangeEventBuilder(id).withState(ButtonState.BUTTON_STATE_PRESSED)
                    .withPosition(0, 0, 10, 10).build().createButtonChangeEventMessage());
        }
        // Each id goes to the listener that owns it: back only to the regular one, the user panel
        // only to the persistent one, and the none id to both.
        assertEquals(Arrays.asList(BACK + " BUTTON_STATE_PRESSED", "button_id_none BUTTON_STATE_PRESSED"), regular);
        assertEquals(Arrays.asList(ButtonValues.BUTTON_USER_PANEL, ButtonValues.BUTTON_ID_NONE), persistent);

        service.received.clear();
        // 351 makes the bar send its global buttons again.
        service.send(Message.obtain(null, 351)); // global buttons unlocked: sent again
        assertEquals(Collections.singletonList(301), service.whats());
    }

    @Test
    public void reconnectsFiveSecondsAfterTheServiceDies() {
        connect();
        // After the service dies, a change made in the meantime is kept locally, and no restart
        // happens within 4.9 seconds.
        service.die();
        bar.setBarVisibility(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(app).peekNextStartedService());

        // At 5 seconds the bar binds again with the same context hash and pushes its current
        // state, with visibility now 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        service.deliver();
        assertEquals(service.intents.get(0).getStringExtra("command_bar_context_hash"),
                service.intents.get(1).getStringExtra("command_bar_context_hash"));
        assertEquals(Arrays.asList(350, 202, 206, 203), service.whats());
        assertEquals(0, service.last(202).arg1);
    }
}
