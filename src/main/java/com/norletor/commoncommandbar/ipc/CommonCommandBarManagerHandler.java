/*
 * Receives messages from the command bar service on a Handler and routes each one, by its code, to
 * the listeners the application has set up: regular connection callbacks, persistent buttons,
 * state and package listeners, and a pen picker listener. Regular listeners are set by register
 * and cleared by unregister. Persistent ones are set through the setup methods and are not touched
 * by either. A pen picker listener given through setupPenPersistentListener is also kept across
 * register and unregister. While finger inking is off, tool changes for the finger tool are held
 * in a cache instead of being passed on, and onTouch replays that cache to the pen picker listener
 * on the next pen touch.
 */
package com.norletor.commoncommandbar.ipc;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.norletor.bindings.whiteboard.tools.PenProperties;
import com.norletor.boardtoolid.PointerProperties;
import com.norletor.boardtoolid.PreferredToolColorIndex;
import com.norletor.boardtoolid.ToolID;
import com.norletor.boardtoolid.ToolType;
import com.norletor.commoncommandbar.ICommonCommandBarListener;
import com.norletor.commoncommandbar.ICommonCommandBarPackageListener;
import com.norletor.commoncommandbar.ICommonCommandBarStateChangeListener;
import com.norletor.commoncommandbar.IPenPickerListener;
import com.norletor.commoncommandbar.buttons.ButtonChangeEvent;
import com.norletor.commoncommandbar.buttons.ButtonValues;

import java.util.Map;

/**
 * CommonCommandBarManagerHandler handles incoming messages from service and forwards to application
 */
public class CommonCommandBarManagerHandler extends CommonCommandBarHandler {

    private static final String TAG = "CCBMngHandler";
    protected ICommonCommandBarListener commonCommandBarListener;
    private IPenPickerListener penPickerListener;
    private IPersistentCommonCommandBarListener persistentButtonsListener;
    private IMessengerListener persistentMsngrListener;
    private ICommonCommandBarStateChangeListener persistentStateListener;
    private ICommonCommandBarPackageListener persistentPackageListener;
    private boolean penPickerPersistListener;
    private boolean fingerInkEnabled;

    /**
     * Static, so every instance shares it; getToolID fills this object in place on each call.
     */
    private static MotionEvent.PointerProperties pointerProperties = new MotionEvent.PointerProperties(); // to cache
    private static PointerProperties toolPointerProperties = new PointerProperties(pointerProperties); // wraps the cached pointer properties
    /**
     * Holds pen properties for the finger tool that arrived while finger inking was off. onTouch
     * hands them over on the next pen touch and clears them, and a finger tool reset or a
     * non-persistent unregister also clears them.
     */
    private PenProperties fingerInkCache;

    /**
     * A non-null listener marks pen picker handling as persistent, so register cannot replace it
     * and unregister keeps it; null clears both the flag and the listener.
     */
    public void setupPenPersistentListener(IPenPickerListener listener) {
        penPickerPersistListener = listener != null;
        penPickerListener = listener;
    }

    public void setupStatePersistentListener(ICommonCommandBarStateChangeListener stateListener) {
        persistentStateListener = stateListener;
    }

    public void setupButtonsPersistentListener(IPersistentCommonCommandBarListener listener,
                                               IMessengerListener msngrListener) {
        persistentButtonsListener = listener;
        persistentMsngrListener = msngrListener;
    }

    public void setupPackagePersistentListener(ICommonCommandBarPackageListener listener) {
        persistentPackageListener = listener;
    }

    /**
     * True only for a pen picker listener given through register; ClientIPC reads this when it
     * rebuilds the regular register intent after a binder death.
     */
    public boolean hasPenListener() {
        return !penPickerPersistListener && penPickerListener != null;
    }

    /**
     * True only for a listener set through setupPenPersistentListener; it gates the persistent pen
     * registration and shields the listener in register and unregister.
     */
    public boolean hasPenPersistentListener() {
        return penPickerPersistListener && penPickerListener != null;
    }

    public boolean hasStatePersistentListener() {
        return persistentStateListener != null;
    }

    public boolean hasButtonsPersistentListener() {
        return persistentButtonsListener != null;
    }

    public boolean hasPackagePersistentListener() {
        return persistentPackageListener != null;
    }

    public boolean isFingerInkEnabled() {
        return fingerInkEnabled;
    }


    /**
     * A null ccbListener leaves the earlier regular listener in place, so persistent
     * registrations, which pass null, do not erase it. The pen picker listener is overwritten even
     * with null unless a persistent pen listener is set.
     */
    public void register(ICommonCommandBarListener ccbListener, IPenPickerListener penPickersListener, IMessengerListener messengerListener) {
        super.register(messengerListener);

        if (ccbListener != null) {
            commonCommandBarListener = ccbListener;
        }

        if (!hasPenPersistentListener()) { // if no pen persistent listener
            penPickerListener = penPickersListener;
        }
    }


    @Override
    public void unregister() {
        commonCommandBarListener = null;

        // A persistent pen listener keeps both its listener and the finger ink cache across
        // unregister.
        if (!hasPenPersistentListener()) { // if no pen persistent listener
            penPickerListener = null;
            fingerInkCache = null;
        }

        // With the messenger listener cleared, later 100, 107 and 101 messages are ignored until
        // register runs again.
        super.unregister();
    }


    @Override
    public void handleMessage(Message msg) {
        // Read once up front; the pen and package cases check it for null before using it.
        Bundle data = msg.getData();

        switch (msg.what) {

            // The service's messenger arrives in replyTo; a message without one, or with no
            // registered listener, is dropped.
            case 100: // messenger received
                if (msg.replyTo != null && messengerListener != null) {
                    messengerListener.onMessengerReceived(msg.replyTo);
                }

                break;

            case 107: // hold
                if (messengerListener != null) {
                    messengerListener.onHold();
                }

                break;

            // Goes to the messenger listener supplied with the persistent buttons listener, so
            // nothing happens until setupButtonsPersistentListener has given one.
            case 120: // persistent messenger received
                if (msg.replyTo != null && persistentMsngrListener != null) {
                    persistentMsngrListener.onMessengerReceived(msg.replyTo);
                }
                break;

            case 302: // button change

                ButtonChangeEvent event = ButtonChangeEvent.parseButtonChangeMessage(msg);
                if (event == null) {
                    // An event that cannot be parsed returns here without reaching the default
                    // handling.
                    return;
                }

                // A global button reaches only the persistent buttons listener, and any other
                // button only the regular listener. BUTTON_ID_NONE reaches both, whether or not it
                // is in globalButtons, so a NONE event with both listeners set causes two
                // onButtonStateChanged calls.
                boolean isGlobalButton = ButtonValues.globalButtons.contains(event.getButtonId());
                boolean isNone = ButtonValues.BUTTON_ID_NONE.equals(event.getButtonId());

                // send to persistent buttons listener
                if ((isGlobalButton || isNone) && persistentButtonsListener != null) {
                    Log.d(TAG,"persistent button event " + event.getButtonId());
                    persistentButtonsListener.onButtonStateChanged(event);
                }

                // send to regular buttons listener if not global (not persistent listener)
                if ((!isGlobalButton || isNone) && commonCommandBarListener != null) {
                    Log.d(TAG,"regular button event " + event.getButtonId());
                    commonCommandBarListener.onButtonStateChanged(event);
                }

                break;

            case 204: // persistent state

                // A null parse result is skipped silently.
                StateChangeEvent stEvent = StateChangeEvent.parseStateChangeMessage(msg);
                if (persistentStateListener != null && stEvent != null) {
                    Log.d(TAG,"persistent state change " + stEvent);
                    persistentStateListener.onCommonCommandBarStateChange(stEvent);
                }

                break;

            case 351: // global buttons unlocked

                if (persistentButtonsListener != null) {
                    Log.d(TAG,"global buttons unlock event");
                    persistentButtonsListener.onGlobalButtonsUnlock();
                }

                break;

            // Passed up so the base class can tell the regular messenger listener it was detached.
            case 101:
                // unregister is handled by the base handler

                super.handleMessage(msg);
                break;

            case 405: // tools init

                // Delivered when either a regular or a persistent pen picker listener exists; a
                // missing pen_default_thickness reads as 0 from the Bundle.
                if (penPickerListener != null && data != null) {
                    Map tools = ToolMapHelper.getToolsMap(data);
                    int defaultThickness =
                            data.getInt("pen_default_thickness");

                    Log.d(TAG,"tools received " + tools);

                    penPickerListener.onToolsInit(tools, defaultThickness);
                }

                break;

            case 408: // finger ink enabled

                // The flag is updated only while a pen picker listener is set; otherwise the
                // message is dropped and the old value stays. A missing key reads as false.
                if (penPickerListener != null && data != null) {
                    fingerInkEnabled =
                            data.getBoolean("finger_ink_enabled");

                    Log.d(TAG,"finger tool enabled " +  fingerInkEnabled);
                }

                break;

            case 406: // tool change

                if (penPickerListener != null && data != null) {
                    ToolEvent toolEvent = null;

                    // The class loader must be set before unparceling so the Bundle can rebuild
                    // the ToolEvent; any failure is logged and treated as no event.
                    data.setClassLoader(ToolEvent.class.getClassLoader());
                    try {
                        toolEvent = data.getParcelable("tool_event");
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    if (toolEvent != null) {
                        Log.d(TAG,"tool change " + toolEvent);
                        // A finger tool is forwarded only while finger inking is on; otherwise its
                        // pen properties replace the cache for onTouch to apply later. A pen tool
                        // is forwarded directly, and any other tool type is dropped.
                        if (isToolFinger(toolEvent.getToolID())) {
                            if (fingerInkEnabled) { // not cache
                                penPickerListener.onToolChanged(toolEvent.getToolID(), toolEvent.getPenProperties());
                            } else {
                                fingerInkCache = toolEvent.getPenProperties();
                            }
                        } else if (isToolSupported(toolEvent.getToolID())) {
                            penPickerListener.onToolChanged(toolEvent.getToolID(), toolEvent.getPenProperties());
                        }
                    }
                }

                break;

            case 407: // tool reset

                if (penPickerListener != null && data != null) {
                    ToolID toolID = null;

                    data.setClassLoader(ToolID.class.getClassLoader());
                    try {
                        toolID = data.getParcelable("tool_id");
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                    if (toolID != null) {
                        Log.d(TAG,"tool reset " + toolID);
                        // Mirrors the tool change case: with finger inking off, a finger reset
                        // only discards the cached properties and does not reach the listener.
                        if (isToolFinger(toolID)) {
                            if (fingerInkEnabled) { // not cache
                                penPickerListener.onToolReset(toolID);
                            } else {
                                fingerInkCache = null;
                            }
                        } else if (isToolSupported(toolID)) {
                            penPickerListener.onToolReset(toolID);
                        }
                    }
                }

                break;

            case 205: // active package changed

                // The package name is null if the key is absent and is passed on as is.
                if (persistentPackageListener != null && data != null) {
                    String packageName = data.getString("command_bar_package");

                    persistentPackageListener.onActivePackageChanged(packageName);
                }

                break;


            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Used to emulate tool picker behaviour for finger inking
     * Applies the cached finger inking when a pen is used
     * @param event to handle
     */
    public void onTouch(MotionEvent event) {
        // Acts only while finger inking is off and a cached finger setting is waiting. The first
        // touch whose tool type is Pen receives the cache as a tool change, and the cache is then
        // cleared so it is applied once; touches by other tool types leave it waiting.
        if (!fingerInkEnabled) {
            if (fingerInkCache != null && penPickerListener != null) { // finger ink cache

                ToolID toolID = getToolID(event);
                if (isToolSupported(toolID)) { // if pen tool
                    // change to toolID cache
                    penPickerListener.onToolChanged(toolID, fingerInkCache);
                    fingerInkCache = null;
                }
            }
        }
    }

    /**
     * This check and the one below compare only the tool type and ignore the color index in the
     * ToolID.
     */
    private boolean isToolFinger(ToolID toolID) {
        return toolID.getToolType().equals(ToolType.Finger);
    }

    private boolean isToolSupported(ToolID toolID) {
        return toolID.getToolType().equals(ToolType.Pen);
    }

    /**
     * Used to get toolID for any motion event
     * @param event is incoming motion event
     * @return tool ID created from motion event
     */
    public static ToolID getToolID(MotionEvent event) {
        // Only pointer 0 is read, so a multi-touch event is classified by its first pointer. The
        // shared static pointerProperties is overwritten, then the extended tool type and
        // preferred color index are read through toolPointerProperties, which was built around
        // that same object.
        event.getPointerProperties(0, pointerProperties);

        ToolType toolType = toolPointerProperties.getExtendedToolType();
        PreferredToolColorIndex colorIndex = toolPointerProperties.getPreferredToolColorIndex();
        return new ToolID(toolType, colorIndex);
    }
}
