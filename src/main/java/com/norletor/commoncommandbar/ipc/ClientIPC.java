package com.norletor.commoncommandbar.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.norletor.commoncommandbar.ICommonCommandBarListener;
import com.norletor.commoncommandbar.ICommonCommandBarPackageListener;
import com.norletor.commoncommandbar.ICommonCommandBarStateChangeListener;
import com.norletor.commoncommandbar.IPenPickerListener;
import com.norletor.commoncommandbar.buttons.ButtonChangeEvent;
import com.norletor.commoncommandbar.buttons.ButtonValues;

/**
 * ClientIPC handles overall IPC between Norletor plugins and CommonCommandBar for API
 */
public class ClientIPC {

    private static final String TAG = "ClientIPC";

    private CommonCommandBarManagerHandler managerHandler;

    private Messenger serviceMessenger;
    private Messenger persistentServiceMessenger;
    private boolean isOverlay = false;
    private boolean isOnHold = false;
    private String contextHash;
    private Context appContext;
    private IStateSender stateSender;

    /**
     * Regular connection callbacks. The service messenger arrives with message 100, a hold with
     * 107, and a detach with 101 or unregister().
     */
    private IMessengerListener messengerListener = new IMessengerListener() {
        @Override
        public void onMessengerReceived(Messenger serviceMsngr) {
            Log.d(TAG, "onMessengerReceived regular");

            // The order here matters. registerForDeathRegular reads serviceMessenger, and
            // getServiceMessenger returns null while isOnHold is set, so both must be updated
            // before use.
            serviceMessenger = serviceMsngr;
            isOnHold = false;

            registerForDeathRegular();

            // A new or returning service gets the whole client state pushed at once.
            stateSender.pushState(getServiceMessenger());
        }

        @Override
        public void onMessengerDetach() {
            Log.d(TAG, "onMessengerDetach regular");

            // Clearing the handler's listeners first means later button and tool messages are no
            // longer forwarded to the regular listeners.
            managerHandler.unregister();
            // unregisterForDeathRegular dereferences serviceMessenger, so it must run before the
            // field is cleared.
            if (serviceMessenger != null) {
                unregisterForDeathRegular();
                serviceMessenger = null;
            } else {
                Log.w(TAG, "onMessengerDetach without attached messenger");
            }

            isOnHold = false;
            isOverlay = false;
            // A null contextHash also cancels the effect of any pending regular reconnect, because
            // the reconnect task checks it before restarting the service.
            contextHash = null;
        }

        @Override
        public void onHold() {
            Log.d(TAG, "onHold");

            // The messenger is kept, but getServiceMessenger returns null until the next messenger
            // arrives. Outgoing data messages are dropped meanwhile.
            isOnHold = true;
        }
    };

    /**
     * Persistent connection callbacks, used for global buttons. The service messenger arrives with
     * message 120.
     */
    private IMessengerListener persistentMessengerListener = new IMessengerListener() {
        @Override
        public void onMessengerReceived(Messenger serviceMsngr) {
            Log.d(TAG, "onMessengerReceived persistent");

            persistentServiceMessenger = serviceMsngr;

            registerForDeathPersistent();

            // Only the global buttons state goes over the persistent messenger; the rest goes
            // through pushState on the regular one.
            stateSender.pushGlobalButtonsState(persistentServiceMessenger);
        }

        @Override
        public void onMessengerDetach() {
            Log.d(TAG, "onMessengerDetach persistent");

            if (persistentServiceMessenger != null) {
                unregisterForDeathPersistent();
                persistentServiceMessenger = null;
            }
        }

        @Override
        public void onHold() { } // ignore for persistent connection
    };

    /**
     * Reconnect delays in milliseconds, posted on managerHandler after a service binder dies.
     */
    private static final int DEATH_RECONNECT_TIMEOUT = 5000;
    private static final int DEATH_RECONNECT_TIMEOUT_PERSISTENT = 6000;
    IBinder.DeathRecipient regularDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.w(TAG, "Regular binder death, scheduled reconnect");

            Runnable reconnectTask = new Runnable() {
                @Override
                public void run() {
                    // Reconnects only if no unregister happened since the death. The intent uses
                    // the current overlay flag, context hash and pen listener state.
                    if (!TextUtils.isEmpty(contextHash)) {
                        Log.w(TAG, "Regular reconnect after death");

                        // hasPenListener is false while a persistent pen listener is set, so the
                        // reconnect then asks for no regular pen events.
                        Intent i = getRegularRegisterIntent(appContext, managerHandler.hasPenListener());
                        appContext.startService(i);
                    } else {
                        Log.e(TAG, "Context hash is null, no regular reconnect after death");
                    }
                }
            };
            managerHandler.postDelayed(reconnectTask, DEATH_RECONNECT_TIMEOUT);

            // The binder is dead, so the link is dropped now. A new link is made when the next
            // messenger arrives.
            unregisterForDeathRegular();
        }
    };

    IBinder.DeathRecipient persistentDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.w(TAG, "Persistent binder death, scheduled reconnect");

            Runnable reconnectTask = new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "Persistent reconnect after death");

                    // Each call re-registers only if its listener is still set, so
                    // unregisterPersistentListeners stops these reconnects.
                    registerPersistentForButtons(appContext);
                    registerPersistentForPackage(appContext);
                    registerPersistentForPen(appContext);
                    registerPersistentForState(appContext);
                }
            };
            managerHandler.postDelayed(reconnectTask, DEATH_RECONNECT_TIMEOUT_PERSISTENT);

            unregisterForDeathPersistent();
        }
    };

    /**
     * -- Interface --
     *
     * Used for CommonCommandBarService to push current state
     *
     */
    public interface IStateSender {

        /**
         * Used to push global buttons state
         */
        void pushGlobalButtonsState(Messenger serviceMessenger);
        /**
         * Used to push all state
         */
        void pushState(Messenger serviceMessenger);
    }


    public ClientIPC(Context context, IStateSender stateSender) {
        // Reconnect tasks and unregister() use this application context, not the context passed at
        // registration.
        appContext = context.getApplicationContext();
        // Handler's no-argument constructor binds to the calling thread's Looper, so ClientIPC
        // must be created on a thread that has one. All incoming messages and reconnect tasks run
        // there.
        managerHandler = new CommonCommandBarManagerHandler();
        this.stateSender = stateSender;
    }


    /**
     * Used to register regular connection
     * @param context from where connection will be registered
     * @param isOverlayApp to separate overlay application
     * @param commonCommandBarListener - listener for regular buttons
     * @param penPickerListener - listener for pen picker
     */
    public void registerRegular(Context context, boolean isOverlayApp,
                                ICommonCommandBarListener commonCommandBarListener,
                                IPenPickerListener penPickerListener) {
        // isOverlay and contextHash are read by getRegularRegisterIntent and getUnregisterIntent,
        // so they must be set before the intent is built.
        isOverlay = isOverlayApp;
        // Identifies this registering context within the package, e.g. package "com.example.app"
        // with hash code 1234 gives "com.example.app 1234".
        contextHash = context.getPackageName() + " " + context.hashCode();

        boolean hasPenListener = penPickerListener != null;

        registerInternal(context, getRegularRegisterIntent(context, hasPenListener),
                commonCommandBarListener, penPickerListener);
    }

    /**
     * Used to register persistent connection for state
     * @param context from where connection will be registered
     * @param ccbStateChangeListener - listener for state
     */
    public void registerPersistent(Context context,
                                   ICommonCommandBarStateChangeListener ccbStateChangeListener) {
        Log.d(TAG, "register state persistent listener");
        // The listener is stored first so registerPersistentForState passes its check. It also
        // lets the persistent reconnect restore this connection.
        managerHandler.setupStatePersistentListener(ccbStateChangeListener);

        registerPersistentForState(context);
    }

    private void registerPersistentForState(Context context) {
        if (managerHandler.hasStatePersistentListener()) {
            Intent i = getPersistentRegisterIntent(context,
                    "command_bar_persistent_state_listener", true);

            registerInternal(context, i, null, null);
        }
    }

    /**
     * Used to register persistent connection for pen picker
     * @param context from where connection will be registered
     * @param penPickerListener - listener for pen picker
     */
    public void registerPersistent(Context context, IPenPickerListener penPickerListener) {
        Log.d(TAG, "register pens persistent listener");
        // Marks the pen listener as persistent, so regular register and unregister calls leave it
        // in place.
        managerHandler.setupPenPersistentListener(penPickerListener);

        registerPersistentForPen(context);
    }

    private void registerPersistentForPen(Context context) {
        if (managerHandler.hasPenPersistentListener()) {
            Intent i = getPersistentRegisterIntent(context,
                    "command_bar_persistent_pen_listener", true);

            registerInternal(context, i, null, null);
        }
    }

    /**
     * Used to register persistent connection for buttons
     * @param context from where connection will be registered
     * @param ccbListener - listener for regular buttons (base listener)
     */
    public void registerPersistent(Context context, ICommonCommandBarListener ccbListener) {
        Log.d(TAG, "register buttons persistent listener");
        // The wrapper re-pushes global buttons state on unlock. The messenger listener is what
        // routes message 120 back to this class.
        managerHandler.setupButtonsPersistentListener(getWrappedPersistentButtonsListener(ccbListener),
                persistentMessengerListener);

        registerPersistentForButtons(context);
    }

    private void registerPersistentForButtons(Context context) {
        if (managerHandler.hasButtonsPersistentListener()) {
            Intent i = getPersistentRegisterIntent(context,
                    "command_bar_persistent_buttons_listener", true);

            registerInternal(context, i, null, null);
        }
    }

    /**
     * Used to register persistent connection for packages
     * @param context from where connection will be registered
     * @param ccbPackageListener - listener for buttons packages
     */
    public void registerPersistent(Context context,
                                   ICommonCommandBarPackageListener ccbPackageListener) {
        Log.d(TAG, "register package persistent listener");
        managerHandler.setupPackagePersistentListener(ccbPackageListener);

        registerPersistentForPackage(context);
    }

    private void registerPersistentForPackage(Context context) {
        if (managerHandler.hasPackagePersistentListener()) {
            Intent i = getPersistentRegisterIntent(context,
                    "command_bar_persistent_package_listener", true);

            registerInternal(context, i, null, null);
        }
    }

    /**
     * Common part of every register intent: the explicit service component, the package name, and
     * a Messenger on managerHandler for the service's replies.
     */
    private Intent getBaseRegisterIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.norletor.smartsystemui",
                "com.norletor.smartsystemui.SmartSystemUIService"));

        intent.putExtra("command_bar_package", getPackageName(context));
        intent.putExtra("command_bar_messenger",
                new Messenger(managerHandler));

        return intent;
    }

    /**
     * Used to build regular register intent
     */
    private Intent getRegularRegisterIntent(Context context, boolean hasPenListener) {
        Intent intent = getBaseRegisterIntent(context);

        // Taken from the fields, so registerRegular must set them first.
        intent.putExtra("command_bar_overlay", isOverlay);
        intent.putExtra("command_bar_has_pen_listener", hasPenListener);
        intent.putExtra("command_bar_context_hash", contextHash);

        return intent;
    }

    /**
     * Used to build persistent register intent
     * for buttons, packages, state or tool picker
     */
    private Intent getPersistentRegisterIntent(Context context, String key, boolean isListener) {
        Intent intent = getBaseRegisterIntent(context);
        // The key tells the service which persistent listener type to register.
        intent.putExtra(key, isListener);

        return intent;
    }

    /**
     * Lets the service identify the regular registration to drop by package, context hash and
     * overlay flag. It is only used for overlay apps.
     */
    private Intent getUnregisterIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.norletor.smartsystemui",
                "com.norletor.smartsystemui.SmartSystemUIService"));

        intent.putExtra("command_bar_package", getPackageName(context));
        intent.putExtra("command_bar_context_hash", contextHash);
        intent.putExtra("command_bar_overlay", isOverlay);
        intent.putExtra("command_bar_unregister", true);

        return intent;
    }

    private void registerInternal(Context context, Intent intent,
                                  ICommonCommandBarListener commonCommandBarListener,
                                  IPenPickerListener penPickerListener) {
        // A null regular listener keeps the one already held by the handler. This lets persistent
        // registrations, which pass null, leave regular button listeners intact.
        managerHandler.register(commonCommandBarListener, penPickerListener, messengerListener);

        context.startService(intent);
    }

    /**
     * Used to unregister persistent listeners
     * @param context to unregister listeners
     */
    public void unregisterPersistentListeners(Context context) {
        // remove listeners
        managerHandler.setupStatePersistentListener(null);
        // The listeners are cleared before the detach, so a persistent reconnect that is already
        // scheduled re-registers nothing.
        managerHandler.setupPenPersistentListener(null);
        managerHandler.setupButtonsPersistentListener(null, null);
        managerHandler.setupPackagePersistentListener(null);
        // unregister from service
        persistentMessengerListener.onMessengerDetach();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.norletor.smartsystemui",
                "com.norletor.smartsystemui.SmartSystemUIService"));

        intent.putExtra("command_bar_persistent_uregister", true);
        intent.putExtra("command_bar_package", getPackageName(context));
        context.startService(intent);
    }

    /**
     * Used to unregister regular connection
     */
    public void unregister() {
        // Overlay apps unregister through a service intent identified by contextHash. Other apps
        // send message 101 over their messenger.
        if (isOverlay) {
            if (!TextUtils.isEmpty(contextHash)) {
                Log.d(TAG, "Overlay unregister from " + getPackageName(appContext));

                Intent intent = getUnregisterIntent(appContext);
                appContext.startService(intent);
            } else {
                Log.e(TAG, "Context hash is null, no overlay unregister");
            }
        } else {
            // This uses the field directly, not getServiceMessenger, so the unregister message is
            // sent even while on hold.
            if (serviceMessenger != null) {
                Message message = Message.obtain();
                message.what = 101;

                try {
                    serviceMessenger.send(message);
                } catch (RemoteException re) {
                    Log.e(TAG, "failed to unregister");
                }
            }
        }

        // Local cleanup always runs, even if nothing could be sent or the send failed.
        messengerListener.onMessengerDetach();
    }

    /**
     * Used to check if registration was in overlay mode
     * @return true if overlay mode
     */
    public boolean isOverlay() {
        return isOverlay;
    }

    /**
     * Used to get regular messenger for sending buttons events
     * @return regular message for concrete button
     */
    public Messenger getMessengerForButton(String buttonId) {
        // Global buttons use the persistent messenger. This returns null when no persistent
        // connection has been received.
        if (ButtonValues.globalButtons.contains(buttonId)) {
            return persistentServiceMessenger;
        } else {
            return getServiceMessenger();
        }
    }

    /**
     * Used to get not persistent regular messenger for sending non buttons events
     * @return regular messenger, null while on hold
     */
    public Messenger getServiceMessenger() {
        return isOnHold ? null : serviceMessenger;
    }

    /**
     * Used to get application package name for CommonCommandBarService to identify
     * @param context to get application
     * @return package name
     */
    public String getPackageName(Context context) {
        // Uses the application context so every context of the app reports the same package name.
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Used to check if finger ink enabled for pen picker
     * @return true if finger ink enabled
     */
    public boolean isFingerInkEnabled() {
        return managerHandler.isFingerInkEnabled();
    }

    /**
     * Used to forward finger ink information to CommonCommandBarService
     * @param enabled true if finger inking is enabled
     */
    public void setFingerInkingEnabled(boolean enabled) {
        // Sent over the regular messenger only. It is dropped when there is none or while on hold.
        sendBooleanExtraMessage(409,
                "finger_ink_enabled", enabled);
    }

    private IPersistentCommonCommandBarListener getWrappedPersistentButtonsListener(final ICommonCommandBarListener listener) {

        return new IPersistentCommonCommandBarListener() {
                    @Override
                    public void onButtonStateChanged(ButtonChangeEvent event) {
                        listener.onButtonStateChanged(event);
                    }

                    @Override
                    public void onGlobalButtonsUnlock() {
                        Log.d(TAG, "onGlobalButtonsUnlock");

                        // Sends the global buttons state again when the service reports the global
                        // buttons unlocked (message 351).
                        stateSender.pushGlobalButtonsState(persistentServiceMessenger);
                    }
                };
    }

    /**
     * Used to link to death of service (regular client connection)
     */
    private void registerForDeathRegular() {
        // Requires serviceMessenger to be non-null. If the binder is already dead, linkToDeath
        // throws, the exception is only logged, and no reconnect is scheduled.
        IBinder binder = serviceMessenger.getBinder();
        if (binder != null) {
            try {
                binder.linkToDeath(regularDeathRecipient, 0);
            } catch (RemoteException ex) {
                Log.d(TAG, ex.toString());
            }
        }
    }

    /**
     * Used to unlink from death of service (regular client connection)
     */
    private void unregisterForDeathRegular() {
        Messenger messenger = serviceMessenger;
        IBinder binder = messenger == null ? null : messenger.getBinder();
        if (binder != null) {
            binder.unlinkToDeath(regularDeathRecipient, 0);
        }
    }

    /**
     * Used to link to death of service (global buttons connection)
     */
    private void registerForDeathPersistent() {
        // Requires persistentServiceMessenger to be non-null. A link failure is only logged, with
        // no reconnect scheduled.
        IBinder binder = persistentServiceMessenger.getBinder();
        if (binder != null) {
            try {
                binder.linkToDeath(persistentDeathRecipient, 0);
            } catch (RemoteException ex) {
                Log.d(TAG, ex.toString());
            }
        }
    }

    /**
     * Used to unlink from death of service (global buttons connection)
     */
    private void unregisterForDeathPersistent() {
        Messenger messenger = persistentServiceMessenger;
        IBinder binder = messenger == null ? null : messenger.getBinder();
        if (binder != null) {
            binder.unlinkToDeath(persistentDeathRecipient, 0);
        }
    }

    /**
     * Used to call touch handling, caching or tool switching
     * @param event to get information from
     */
    public void onTouch(MotionEvent event) {
        // finger emulation
        managerHandler.onTouch(event);
    }

    /**
     * Used to pass touch event for external pen picker communication
     * @param event to get information from
     */
    public void sendTouchEvent(MotionEvent event) {
        Bundle whiteboardEvent = new Bundle();
        whiteboardEvent.putParcelable("touch_event", event);

        sendDataMessage(403, whiteboardEvent);
    }

    /**
     * Used to send boolean extra
     * @param msgCode which is first parameter of request
     * @param extraKey which identify value in bundle
     * @param extraValue which is to pass
     */
    public void sendBooleanExtraMessage(int msgCode, String extraKey, boolean extraValue) {
        Bundle extra = new Bundle();
        extra.putBoolean(extraKey, extraValue);

        sendDataMessage(msgCode, extra);
    }

    /**
     * Used to send any extra bundle
     * @param msgCode which is first parameter of request
     * @param extraBundle which to pass
     */
    public void sendDataMessage(int msgCode, Bundle extraBundle) {
        // When no messenger is available, the message is silently not sent.
        Message message = Message.obtain();
        message.what = msgCode;
        message.setData(extraBundle);

        Messenger msngr = getServiceMessenger();
        if (msngr != null) {
            try {
                msngr.send(message);
            } catch (RemoteException e) {
                // Send failures are only printed; no caller is told.
                e.printStackTrace();
            }
        }
    }
}
