/*
 * Bridges a native screen-mirroring reflector, loaded from two native libraries, to the host app,
 * and tracks the clients it reports. onAppCreate must run first: it stores the context, host app
 * and lifecycle object, records the calling thread as the UI thread, and publishes this object as
 * the static instance. createAndStart then builds a ReflectorWrapper and attaches a fresh
 * ReflectorListener, whose callbacks create, update and remove ClientEx entries in the shared
 * clients list and forward events to HostApp. Work that touches client views or playback is moved
 * onto the recorded thread through runOnUiThread, while client lookups and list changes happen on
 * the calling thread.
 */
package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.Client;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflector.internal.ClientListener;
import com.norletor.smartscreencast.reflector.internal.ClientView;
import com.norletor.utils.net.NetUtils;
import com.norletor.utils.net.TimeBasedLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Glue layer between the native reflector and the host app.
 * Keeps track of connected clients and forwards reflector callbacks to them and to the {@link HostApp}.
 */
public class ReflectorSquirrels implements ReflectorInterface {

    public static final String TAG = "ReflectorSquirrels";
    public static final int BAD_CLIENT_ID = -1;
    private static final String AM30_BOARD = "AM30";
    /**
     * Evaluated once when the class loads: when Build.BOARD equals "AM30" at most 2 clients are
     * admitted, otherwise 4; acceptClient compares the current client count against this limit.
     */
    public static final int MAX_CLIENT_COUNT = AM30_BOARD.equals(Build.BOARD) ? 2 : 4;


    private Context appContext;
    private HostApp hostApp;

    private Handler mainThreadHandler; //bound to the looper of the thread that calls onAppCreate
    private Thread uiThread; //cheap trick to detect ASAP if we are already on UI thread or not


    /**
     * Fed the byte length of every mirrored frame by mirroringClientHasFrame; the 2000, the tag
     * and the label are handed to TimeBasedLogger as they are.
     */
    private TimeBasedLogger bandwithLogger = new TimeBasedLogger(2000, TAG, "Video streams used:");

    static {
        // Loading happens in the static initializer, so both native libraries are in the process
        // before any instance exists and before any wrapper call can run; a library that fails to
        // load makes class initialization fail with that error.
        System.loadLibrary("reflector");
        System.loadLibrary("ReflectorWrapper");
    }

    private ReflectorLifecycle reflectorLifecycle;
    private ReflectorWrapper reflectorWrapper;
    private MulticastLockForReflector multicastLock;
    private ReflectorListener refListener;
    /**
     * Starts true, so acceptClient refuses every connection until rejectNewConnections(false) is
     * called.
     */
    private boolean rejectNewConn = true;
    /**
     * Set by startReflector and createAndStart, cleared by destroy and reflectorStop; it keeps the
     * wrapper from being started twice.
     */
    private boolean reflectorStarted = false;

    /**
     * Shared between native callbacks and UI-thread runnables; CopyOnWriteArrayList lets the find
     * methods and hasActiveMiracastConnection iterate a snapshot while another thread adds or
     * removes a client. Entries are added only in clientDidConnect and removed in
     * clientDidDisconnect and finnishSessionForClients.
     */
    @NonNull
    private List<ClientEx> clients = new CopyOnWriteArrayList<>();
    /**
     * Attached to each ClientEx made in clientDidConnect; a finished media player is reported back
     * to the native side by client index, while readiness is only logged.
     */
    private ClientListener clientListener = new ClientListener() {

        @Override
        public void clientMediaPlayerDidComplete(Client client) {
            Log.d(TAG, "ClientListener - clientMediaPlayerDidComplete " + client.getClientIndex());
            reflectorWrapper.mediaPlayerDidComplete(client.getClientIndex());
        }

        @Override
        public void videoPlayerReadyToPlay(Client client) {
            Log.d(TAG, "ClientListener - videoPlayerReadyToPlay " + client.getClientIndex());
        }
    };

    /**
     * Holds the most recent object that ran onAppCreate; the static P2P watchdog methods read and
     * write the flag through it and do nothing while it is null.
     */
    private static ReflectorSquirrels instance;
    /** set while watching for P2P connection problems */
    private boolean watchForP2pIssues;


    /**
     * Must run before any other instance method, since it stores the context and host app that
     * createAndStart and the listeners use. The no-argument Handler binds to this thread's Looper,
     * and the same thread is recorded as uiThread, so runOnUiThread treats the caller's thread as
     * the UI thread.
     */
    @Override
    public void onAppCreate(@NonNull Context appCtx, @NonNull HostApp hostApp, @NonNull ReflectorLifecycle reflecorLifeCycle) {
        Log.i(TAG, "onAppCreate");

        ReflectorSquirrels.instance = this;
        this.appContext = appCtx;
        this.hostApp = hostApp;
        this.reflectorLifecycle = reflecorLifeCycle;
        this.mainThreadHandler = new Handler();
        this.uiThread = Thread.currentThread(); // actually we are not 100% sure this code is executed from UI thread;
        this.reflectorLifecycle.onAppCreate(appCtx);

        printHostAppInfo();
    }

    /**
     * Registers the lifecycle object as an observer of the activity so it receives that activity's
     * lifecycle events, then passes it the owner directly; reflectorLifecycle comes from
     * onAppCreate, so that must have run first.
     */
    @Override
    public void onMainActivityCreate(@NonNull LifecycleOwner owner) {
        Log.i(TAG, "onMainActivityCreate");

        owner.getLifecycle().addObserver(reflectorLifecycle);
        this.reflectorLifecycle.onMainActivityCreate(owner);
    }

    @Override
    public void onNetworkChanged() {
        Log.i(TAG, "onNetworkChanged");

        reflectorLifecycle.onNetworkChanged();
    }

    /**
     * Only starts a wrapper that already exists, such as one kept after reflectorStop; with no
     * wrapper it silently does nothing, so createAndStart is the only path that builds one.
     */
    @Override
    public void startReflector() {
        if (reflectorWrapper != null) {
            if (!reflectorStarted) {
                Log.d(TAG, "startReflector() calls reflectorWrapper.start()");
                reflectorWrapper.start();
                reflectorStarted = true;
            } else {
                Log.w(TAG, "startReflector() called on stated reflector");
            }
        }
    }

    @Override
    public boolean isStarted() {
        return reflectorStarted;
    }

    /**
     * Returns early while the reflector is marked started, so a second call keeps the existing
     * wrapper. Otherwise it builds a fresh wrapper with the app's data directory and board name,
     * attaches a new ReflectorListener, starts it and tells the host app it is initialized.
     */
    @Override
    public void createAndStart() {
        Log.i(TAG, "createAndStart");

        if (reflectorStarted) {
            Log.w(TAG, "second call to createAndStart. reflector already initialized");
            return;
        }

        String dataDir = appContext.getApplicationInfo().dataDir;
        // A wrapper kept after reflectorStop is destroyed before its replacement is made.
        if (reflectorWrapper != null) reflectorWrapper.destroy();
        reflectorWrapper = new ReflectorWrapper(hostApp, dataDir, appContext, hostApp.getBoardName());
        refListener = new ReflectorListener();
        reflectorWrapper.setListener(refListener);

        NetUtils.getWiFiEthernetStatus(appContext);


        Log.d(TAG, "createAndStart() calls reflectorWrapper.start()");
        // The flag is set only after start() returns, so if start() throws, reflectorStarted stays
        // false and a later call tries again.
        reflectorWrapper.start();
        reflectorStarted = true;

        hostApp.onReflectorInitialized();

    }

    /**
     * Keeps at most one lock: true acquires only when none is held, false releases and drops it,
     * so repeating a call with the same flag has no further effect.
     */
    @Override
    public void setMulticastLock(boolean flag) {
        if (flag) {
            if (multicastLock == null) {
                multicastLock = MulticastLockForReflector.aquire(appContext);
            }
        } else {
            if (multicastLock != null) {
                multicastLock.release();
                multicastLock = null;
            }
        }
    }

    /**
     * Unlike reflectorStop, this drops the wrapper; methods that check for a null wrapper then do
     * nothing or return empty strings until createAndStart builds a new one.
     */
    @Override
    public void destroy() {
        Log.i(TAG, "destroy");
        if (reflectorWrapper != null) {
            reflectorWrapper.destroy();
            reflectorWrapper = null;
        }
        reflectorStarted = false;
    }

    /**
     * Stops the native side but keeps the wrapper, so startReflector can start it again;
     * createAndStart would instead destroy it and make a new one.
     */
    @Override
    public void reflectorStop() {
        Log.i(TAG, "stop");
        if (reflectorWrapper != null) {
            reflectorWrapper.reflectorStop();
        }
        reflectorStarted = false;
    }

    @Override
    public void killThisProcess() {
        Log.w(TAG, "killThisProcess");
        ReflectorWrapper.killThisProcess();
    }

    /**
     * Linear search by client index over the list snapshot; returns the first match, or null with
     * a warning. Most native callbacks rely on this null to ignore events for unknown clients.
     */
    @Override
    public ClientEx findClientByIndex(int idx) {
        for (ClientEx client : clients) {
            if (client.getClientIndex() == idx) {
                return client;
            }
        }

        Log.w(TAG, "findClientByIndex: no client with id:" + idx);
        return null;
    }

    /**
     * Compares views by reference, so only the exact ClientView instance matches; a null view
     * matches a client whose view is null.
     */
    @Override
    public ClientEx findClientByView(@Nullable ClientView view) {
        for (ClientEx client : clients) {
            if (client.getClientView() == view) {
                return client;
            }
        }
        return null;
    }

    @Override
    public void disconnectClient(int clientIndex) {
        Log.d(TAG, "disconnectClient " + clientIndex);
        // Asks the native side to stop every connection of the client; the ClientEx stays in the
        // list until clientDidDisconnect or finnishSessionForClients removes it.
        reflectorWrapper.stopAllConnectionForClient(clientIndex);
    }

    /**
     * Callable from any thread: the disconnect runs on the UI thread, and 300 ms later
     * finnishSessionForClients marks the client DISCONNECTED and removes it. The inner Handler is
     * created on the UI thread, so the delayed step runs there too. If the native side reports
     * clientDidDisconnect first, the delayed step finds no client and only logs an error.
     */
    @Override
    public void safeClientDisconnect(int clientIndex) {
        Log.d(TAG, "safeClientDisconnect " + clientIndex);
        runOnUiThread(() -> {
            Log.d(TAG, "safeClientDisconnect on main thread" + clientIndex);
            disconnectClient(clientIndex);
            //finish the session after a short delay
            new Handler().postDelayed(() -> {
                finnishSessionForClients(clientIndex);
            }, 300);
        });
    }

    @Override
    public int clientCount() {
        return clients.size();
    }

    /**
     * Turning Miracast on also requires the host app to allow it, while turning it off passes
     * straight through when a wrapper exists. Nothing is sent before onAppCreate or while no
     * wrapper exists.
     */
    @Override
    public void enableMiracast(boolean flag) {
        if (hostApp == null) {
            Log.i(TAG, "enableMiracast: hostApp is not initializes");
        } else if (flag && !hostApp.isMiracastEnabled()) {
            Log.i(TAG, "enableMiracast: Miracast is disabled for this board. Enable it in settings");
        } else {
            if (reflectorWrapper != null) {
                Log.d(TAG, "enableMiracast: " + flag);
                reflectorWrapper.enableMiracast(flag);
            } else {
                Log.w(TAG, "enableMiracast: skipped. reflector not initialized");
            }
        }
    }

    /**
     * Only a missing wrapper is checked here, as in enableChromecast; no host-app setting is
     * consulted, unlike enableMiracast.
     */
    @Override
    public void enableAirPlay(boolean flag) {
        if (reflectorWrapper != null) {
            Log.d(TAG, "enableAirPlay: " + flag);
            reflectorWrapper.enableAirplay(flag);
        } else {
            Log.w(TAG, "enableAirPlay: skipped. reflector not initialized");
        }
    }

    @Override
    public void enableChromecast(boolean flag) {
        if (reflectorWrapper != null) {
            Log.d(TAG, "enableChromecast: " + flag);
            reflectorWrapper.enableChromecast(flag);
        } else {
            Log.w(TAG, "enableChromecast: skipped. reflector not initialized");
        }
    }

    @Override
    public int getConnectionTypeForClient(int clientIndex) {
        // Returns the wrapper's raw int; clientDidConnect converts it with
        // Client.ConnectionType.fromInt when creating a client.
        return reflectorWrapper.getConnectionTypeForClient(clientIndex);
    }

    /**
     * Runs the code at once when already on the recorded thread, keeping it in order with the
     * caller; otherwise queues it on that thread's Handler, so it runs later and the caller
     * returns first. Both fields must have been set by onAppCreate.
     */
    private void runOnUiThread(Runnable uiThreadcode) {
        if (Thread.currentThread() != this.uiThread) {
            mainThreadHandler.post(uiThreadcode);
        } else {
            uiThreadcode.run();
        }
    }

    /**
     * Returns a copy, so callers can keep or change it without affecting the live list.
     */
    @Override
    public List<ClientEx> getClients() {
        return new ArrayList<>(clients);
    }

    /**
     * Removes the client without the host-app notification and onClientDisconnect call that
     * clientDidDisconnect makes; it only switches the client to DISCONNECTED and drops it from the
     * list.
     */
    @Override
    public void finnishSessionForClients(int clientIndex) {
        Log.d(TAG, "finnishSessionForClients: id= " + clientIndex);
        ClientEx client = findClientByIndex(clientIndex);
        if (client != null) {
            Log.d(TAG, "finnishSessionForClients: removing from list of active clients id= " + clientIndex);
            client.switchToMode(ClientEx.Mode.DISCONNECTED);
            clients.remove(client);
        } else {
            Log.e(TAG, "ignored unexpected clientDidDisconnect for client " + clientIndex);
        }

    }

    @Override
    public void startPerformanceCollection() {
        reflectorWrapper.startPerformanceCollection();
    }

    @Override
    public String stopPerformanceCollection() {
        return reflectorWrapper.stopPerformanceCollection();
    }


    @Override
    public void mediaStreamSetPosition(double value, int clientIndex) {
        reflectorWrapper.videoPlaybackSetPosition(value, clientIndex);
    }

    @Override
    public void muteClient(int clientIndex, boolean flag) {
        Log.d(TAG, "muteClient: id= " + clientIndex + " mute=" + flag);
        reflectorWrapper.muteClient(clientIndex, flag);
    }

    /**
     * Read only in acceptClient, so it affects new connection attempts and leaves connected
     * clients alone.
     */
    @Override
    public void rejectNewConnections(boolean flag) {
        Log.d(TAG, "rejectNewConnections: " + flag);
        rejectNewConn = flag;
    }

    @Override
    public void notifyReflectorAboutNetChanges() {
        if (reflectorWrapper != null) {
            reflectorWrapper.notifyReflectorAboutNetChanges();
        }
    }

    @Override
    public String getClientName(int clientIndex) {
        return reflectorWrapper.getClientName(clientIndex);
    }

    /**
     * Scans every client without stopping early and returns true if any uses a Miracast
     * connection; acceptClient uses this to refuse further clients while one is present.
     */
    @Override
    public boolean hasActiveMiracastConnection() {
        boolean miracastUsedAlready = false;
        for (Client c : clients) {
            if (c.getConnType() == Client.ConnectionType.MIRACAST) {
                miracastUsedAlready = true;
            }
        }
        return miracastUsedAlready;
    }

    /**
     * Receives the native reflector's callbacks; a new one is attached each time createAndStart
     * builds a wrapper. Client bookkeeping is done directly on the calling thread, while cursor,
     * frame-size and playback changes are posted to the UI thread.
     */
    private class ReflectorListener implements ReflectorWrapperListener {
        /**
         * Creates a ClientEx only for a new index, asking the wrapper for its connection type,
         * then puts it in NOT_CONNECTED mode; a repeated connect for a known index is logged and
         * ignored, so this path does not add a second client with the same index.
         */
        @Override
        public void clientDidConnect(int clientIndex) {
            Log.d(TAG, "ReflectorListener.clientDidConnect index: " + clientIndex);
            ClientEx client = findClientByIndex(clientIndex);
            if (client == null) {
                Log.d(TAG, "clientDidConnect creating Client with id = " + clientIndex);
                client = new ClientEx(appContext, hostApp, ReflectorSquirrels.this, clientIndex,
                        Client.ConnectionType.fromInt(getConnectionTypeForClient(clientIndex)));
                client.setListener(clientListener);
                clients.add(client);
                client.switchToMode(ClientEx.Mode.NOT_CONNECTED);
            } else {
                Log.e(TAG, "received clientDidConnect for existing client");
            }
        }

        /**
         * The client is removed from the list before the host app and the client are told, so
         * lookups made during those calls no longer find it. Only Miracast clients trigger
         * onMiracastClientDisconnected.
         */
        @Override
        public void clientDidDisconnect(int clientIndex) {
            Log.w(TAG, "clientDidDisconnect clientId: " + clientIndex);
            ClientEx client = findClientByIndex(clientIndex);
            if (client != null) {
                client.switchToMode(ClientEx.Mode.DISCONNECTED);
                clients.remove(client);
                if (client.getConnType() == Client.ConnectionType.MIRACAST) {
                    hostApp.onMiracastClientDisconnected(clientIndex);
                }
                client.onClientDisconnect();
            } else {
                Log.e(TAG, "ignored unexpected clientDidDisconnect for client " + clientIndex);
            }
        }

        /**
         * Unlike a disconnect, the client stays in the list: it runs onClientDisconnect and then
         * shows MIRRORING_DISSABLED, so its index still resolves for later callbacks.
         */
        @Override
        public void disableClient(int clientIndex) {
            Log.d(TAG, "disableClient " + clientIndex);
            ClientEx client = findClientByIndex(clientIndex);
            if (client != null) {
                client.onClientDisconnect();
                client.switchToMode(ClientEx.Mode.MIRRORING_DISSABLED);
            } else {
                Log.e(TAG, "Failed to find client when client " + clientIndex + " was disabled");
            }
        }

        /**
         * Counts every frame's length for the bandwidth log, even for unknown clients; for VP8 key
         * frames the size is only logged. The frame is then handed to the client with its codec
         * data and timestamp on the calling thread.
         */
        @Override
        public void mirroringClientHasFrame(Codec codec, byte[] encodedFrames, int bufferLength, byte[] csd, long timestamp, int clientIndex) {
            bandwithLogger.reportNext(bufferLength);
            if (codec == Codec.VP8) {
                // a VP8 key frame (bit 0 clear) carries the frame dimensions in bytes 6..9
                if ((encodedFrames[0] & 0x01) == 0) {
                    // The low byte is masked to 0..255 but the high byte is not, so the sum can be
                    // negative until the mask below is applied.
                    int newWidth = (encodedFrames[6] & 0xFF) + (encodedFrames[7] << 8);
                    int newHeight = (encodedFrames[8] & 0xFF) + (encodedFrames[9] << 8);
                    // Keeps the low 14 bits. Example: bytes 6 and 7 of 0x80 and 0x87 give 128 +
                    // (-121 << 8) = -30848, and -30848 & 0x3FFF = 0x0780 = 1920, so the mask also
                    // removes the sign carried in by the high byte.
                    newWidth &= 0x3FFF;
                    newHeight &= 0x3FFF;
                    Log.w(TAG, "VP8 frame size has adapted to " + newWidth + "x" + newHeight);
                    Log.w(TAG, "If your VP8 decoder is having trouble with adaptive VP8 streams, you may need to rebuild here.");
                }
            }

            ClientEx client = findClientByIndex(clientIndex);
            if (client != null) {
                client.addEncodedFrame(codec, encodedFrames, bufferLength, csd, timestamp);
            } else {
                Log.w(TAG,"mirroringClientHasFrame, client not found for id="+clientIndex);
            }
        }

        /**
         * The new size is stored on the calling thread at once, but only applied and shown as
         * MIRRORING on the UI thread. An unknown client is treated as broken and torn down through
         * safeClientDisconnect instead of being ignored.
         */
        @Override
        public void setMirroringClientFrame(int width, int height, int xInset, int yInset, int rotation, String strDeviceType, int clientId) {
            Log.d(TAG, "setMirroringClientFrame " + clientId + " w=" + width + " h=" + height + " rotation=" + rotation);
            ClientEx client = findClientByIndex(clientId);
            if (client == null) {
                Log.e(TAG, "Client " + clientId + " in bad state. Disconnect it.");
                safeClientDisconnect(clientId);
                return;
            }

            client.setDimensions(width, height, xInset, yInset, rotation);
            runOnUiThread(() -> {
                Log.i(TAG, "setMirroringClientFrame cause Client.setMirroringClientFrame on main thread");
                client.applyLatestDimensions();
                client.switchToMode(ClientEx.Mode.MIRRORING);
            });

        }


        /**
         * The lookup happens inside the runnable, so a client removed before the UI thread runs it
         * is skipped; the two cursor callbacks below work the same way.
         */
        @Override
        public void clearCursor(int clientId) {
            Log.i(TAG, "clearCursor()");
            runOnUiThread(() -> {
                Log.i(TAG, "clearCursor() on main thrd");
                ClientEx client = findClientByIndex(clientId);
                if (client != null) client.clearCursor();
            });
        }

        @Override
        public void hasNewCursor(int width, int height, int stride, byte[] imageData, int clientId) {
            Log.v(TAG, "hasNewCursor() set pending call " + clientId);
            runOnUiThread(() -> {
                Log.v(TAG, "hasNewCursor() on UI client " + clientId);
                ClientEx client = findClientByIndex(clientId);
                if (client != null) client.newCursor(width, height, stride, imageData);
            });
        }

        /**
         * The host app is told about the move only when the client exists, and only after the
         * client itself has moved its cursor.
         */
        @Override
        public void movedCursor(int x, int y, int clientId) {
            runOnUiThread(() -> {
                ClientEx client = findClientByIndex(clientId);
                if (client != null) {
                    client.movedCursor(x, y);

                    hostApp.onMovedCursor(x, y, clientId);
                }
            });
        }

        @Override
        public void hideOnscreenCode() {
            Log.d(TAG, "ReflectorListener - hideOnscreenCode ");
        }

        @Override
        public void showOnscreenCode(String s) {
            Log.d(TAG, "ReflectorListener - showOnscreenCode code: " + s);
        }

        /**
         * Answers synchronously on the calling thread, with 0 for an unknown client; the host app
         * is notified before the value is read from the client.
         */
        @Override
        public double videoPlaybackGetDuration(int clientId) {
            Log.v(TAG, "ReflectorListener - videoPlaybackGetDuration " + clientId);
            Client client = findClientByIndex(clientId);
            if (client == null) {
                Log.e(TAG, "Failed to find client when client " + clientId + " wanted video playback duration");
                return 0;
            }
            hostApp.onPlayerGetDuration(clientId);
            double duration = client.getVideoPlaybackDuration();
            Log.v(TAG, "videoPlaybackGetDuration: " + duration);
            return duration;
        }

        @Override
        public double videoPlaybackGetPosition(int clientId) {
            Log.v(TAG, "ReflectorListener - videoPlaybackGetPosition " + clientId);
            Client client = findClientByIndex(clientId);
            if (client == null) {
                Log.e(TAG, "Failed to find client when client " + clientId + " wanted video playback position");
                return 0;
            }
            hostApp.onPlayerGetPosition(clientId);
            double result = client.getVideoPlaybackPosition();
            Log.v(TAG, "videoPlaybackGetPosition: " + result);
            return result;
        }

        /**
         * Reports only playing or not: 1 while playing, 0 when paused or when the client is
         * unknown.
         */
        @Override
        public double videoPlaybackGetRate(int clientId) {
            Log.v(TAG, "ReflectorListener - videoPlaybackGetRate " + clientId);
            Client client = findClientByIndex(clientId);
            if (client == null) {
                Log.e(TAG, "Failed to find client when client " + clientId + " wanted video playback rate");
                return 0;
            }
            hostApp.onPlayerGetRate(clientId);
            return client.getVideoPlaybackIsPlaying() ? 1 : 0;
        }

        /**
         * The client is looked up once here for an early error log and again inside the runnable,
         * because it may be removed before the UI thread runs the code.
         */
        @Override
        public void videoPlaybackSetPosition(final double position, int clientId) {
            Log.d(TAG, "ReflectorListener - videoPlaybackSetPosition " + clientId);
            if (findClientByIndex(clientId) == null) {
                Log.e(TAG, "Failed to find client when client " + clientId + " tried to set its video playback position");
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Client client = findClientByIndex(clientId);
                    if (client != null) {
                        client.setVideoPlaybackPosition(position);
                    }
                }
            });
        }

        /**
         * Uses the same two lookups as videoPlaybackSetPosition; the raw rate goes to
         * setVideoPlaybackIsPlaying on the UI thread.
         */
        @Override
        public void videoPlaybackSetRate(final double rate, int clientId) {
            Log.d(TAG, "ReflectorListener - videoPlaybackSetRate client:" + clientId + " rate: " + rate);
            if (findClientByIndex(clientId) == null) {
                Log.e(TAG, "Failed to find client when client " + clientId + " tried to set its video playback rate");
                return;
            }
            runOnUiThread(() -> {
                ClientEx client = findClientByIndex(clientId);
                if (client != null) {
                    client.setVideoPlaybackIsPlaying(rate);
                }
            });

        }

        /**
         * Runs on the calling thread. With streaming enabled, the URL and start time are stored as
         * the client's video target before the switch to STREAMING; otherwise the client is put in
         * UNSUPPORTED_FEATURE mode.
         */
        @Override
        public void videoPlaybackWantsToPlay(String urlString, double startTime, int clientId) {
            Log.d(TAG, "ReflectorListener - videoPlaybackWantsToPlay client:" + clientId + " url:" + urlString + " at " + startTime);
            ClientEx client = findClientByIndex(clientId);
            if (client == null) {
                Log.e(TAG, "videoPlaybackWantsToPlay(): internal error. Client not initializes");
                return;
            }

            if (hostApp.isStreamingEnabled()) {
                client.videoTarget = new Client.VideoTarget(urlString, startTime);
                client.switchToMode(ClientEx.Mode.STREAMING);
            } else {
                client.switchToMode(ClientEx.Mode.UNSUPPORTED_FEATURE);
            }
        }

        /**
         * Threads are closed only when streaming is enabled, matching the check in
         * videoPlaybackWantsToPlay, but STREAMING_STOPPED is set in both cases.
         */
        @Override
        public void videoPlaybackWantsToStop(int clientId) {
            Log.d(TAG, "ReflectorListener - videoPlaybackWantsToStop " + clientId);
            ClientEx client = findClientByIndex(clientId);
            if (client == null) {
                Log.e(TAG, "Failed to find client when client " + clientId + " wants to stop playback");
                return;
            }

            if (hostApp.isStreamingEnabled()) {
                client.closeThreads();
            }
            client.switchToMode(ClientEx.Mode.STREAMING_STOPPED);
        }

        /**
         * Decides in order: refuse everything while rejectNewConn is set; under isHammertime
         * accept only when the list is empty; otherwise accept while below MAX_CLIENT_COUNT and no
         * Miracast client is present. Example: on a board other than AM30 with three non-Miracast
         * clients, a fourth is accepted and a fifth refused, while a single Miracast client blocks
         * any second one.
         */
        @Override
        public boolean acceptClient(String clientName) {
            Log.d(TAG, "ReflectorListener - acceptClient " + clientName + " existing clients count = " + clients.size());
            if (rejectNewConn == true) {
                Log.d(TAG, "ReflectorListener - acceptClient, new client are not allowed. App in background");
                return false;
            }

            if (hostApp.isHammertime()) {
                if (clients.size() != 0) {
                    //Hammertime only allows one client.
                    return false;
                }
                return true;
            }
            if (clients.size() < MAX_CLIENT_COUNT && !hasActiveMiracastConnection()) return true;
            return false;
        }

        @Override
        public void rejectedConnection(String clientName) {
            Log.d(TAG, "ReflectorListener - rejectedConnection " + clientName);
            hostApp.onRejectedConnection();
        }

        @Override
        public void sspTouchbackStartedCallback(int clientId) {
            Log.d(TAG, "ReflectorListener - sspTouchbackStartedCallback " + clientId);
            hostApp.sspTouchbackStartedCallback(clientId);
        }

        @Override
        public void sspTouchbackStoppedCallback(int clientId) {
            Log.d(TAG, "ReflectorListener - sspTouchbackStoppedCallback " + clientId);
            hostApp.sspTouchbackStoppedCallback(clientId);
        }

        @Override
        public void sspTouchbackDeniedCallback(int clientId) {
            Log.d(TAG, "ReflectorListener - sspTouchbackDeniedCallback " + clientId);
            hostApp.sspTouchbackDeniedCallback(clientId);
        }

        @Override
        public void miracastSourceEnabledUIBCCallback(boolean uibcEnabled, int clientId) {
            Log.d(TAG, "ReflectorListener - miracastSourceEnabledUIBCCallback " + uibcEnabled + ", clientId " + clientId);
            hostApp.miracastSourceEnabledUIBCCallback(uibcEnabled, clientId);
        }

        /**
         * The native start and stop notifications are only logged; reflectorStarted is driven by
         * the calls made on this object, not by these callbacks.
         */
        @Override
        public void willStart() {
            Log.d(TAG, "willStart");
        }

        @Override
        public void didStart() {
            Log.d(TAG, "didStart");
        }

        @Override
        public void willStop() {
            Log.d(TAG, "willStop");
        }

        @Override
        public void didStop() {
            Log.d(TAG, "didStop");
        }

        @Override
        public void bonjourFailure() {
            hostApp.bonjourFailure();// showing bonjour failure
            Log.d(TAG, "bonjourFailure");
        }
    }

    /**
     * Logs the host app's settings; called at the end of onAppCreate, after hostApp is set.
     */
    private void printHostAppInfo() {
        Log.i(TAG, "printHostAppInfo: " +
                "\nisDebugBuild : " + hostApp.isDebugBuild() +
                "\nisUseWebPlayer : " + hostApp.isUseWebPlayer() +
                "\ngetBoardName : " + hostApp.getBoardName() +
                "\nisStreamingEnabled : " + hostApp.isStreamingEnabled() +
                "\nisAirplayEnabled : " + hostApp.isAirplayEnabled() +
                "\nisChromecastEnabled : " + hostApp.isChromecastEnabled() +
                "\nisMiracastEnabled : " + hostApp.isMiracastEnabled() +
                "\nisHammertime : " + hostApp.isHammertime() +
                "\nisAm30 : " + hostApp.isAm30() +
                "\nisAm40 : " + hostApp.isAm40() +
                "\nisVerboseLoggingOn : " + hostApp.isVerboseLoggingOn() +
                "\nisRoboUnitTest : " + hostApp.isRoboUnitTest()
        );
    }

    /**
     * Sets the flag on the last instance; a repeated call only adds a warning and leaves it true.
     * Before any onAppCreate it does nothing.
     */
    public static void triggerP2pConnectionProblemsWatchdog() {
        if (ReflectorSquirrels.instance == null){
            return;
        }

        if (instance.watchForP2pIssues) {
            Log.w(TAG, "triggerP2pConnectionProblemsWatchdog already called");
        }

        instance.watchForP2pIssues = true;
    }

    /**
     * Clears the flag; like the trigger, it is ignored while no instance exists.
     */
    public static void resetP2pConnectionProblemsWatchdog() {
        if (ReflectorSquirrels.instance == null){
            return;
        }

        instance.watchForP2pIssues = false;
    }

    /**
     * Returns false while no instance exists, otherwise the flag last set by the trigger or reset
     * method.
     */
    public static boolean hasP2pConnectionIssues() {
        if (ReflectorSquirrels.instance == null){
            return false;
        }

        return instance.watchForP2pIssues;
    }

    /**
     * Output is written through the array arguments; the int result comes straight from the
     * wrapper.
     */
    @Override
    public int getDittoQRCode(int[] pixels, int[] pixelBufferLength, int[] outWidth, int[] outHeight, int width, int height) {
        return reflectorWrapper.getDittoQRCode(pixels, pixelBufferLength, outWidth, outHeight, width, height);
    }

    /**
     * Returns an empty string, not null, while no wrapper exists; a null can only come from the
     * wrapper itself.
     */
    @Nullable
    @Override
    public String getQuickConnectCode() {
        if (reflectorWrapper == null) {
            return "";
        }
        return reflectorWrapper.getQuickConnectCode();
    }

    @Override
    public void disableSsp(boolean disable) {
        reflectorWrapper.disableSsp(disable);
    }

    /**
     * The two coordinates are packed into a new two-element array in x, y order for the wrapper.
     */
    @Override
    public void sendSSPTouchbackEvent(int clientIndex, int eventType, int count, boolean down, boolean move, boolean up, boolean hover, float x, float y) {
        reflectorWrapper.sendSspTouchBackEvent(clientIndex, eventType, count, down, move, up, hover, new float[]{x, y});
    }

    @Override
    public void startSspTouchback(int clientIndex) {
        reflectorWrapper.startSspTouchback(clientIndex);
    }

    @Override
    public void stopSspTouchback(int clientIndex) {
        reflectorWrapper.stopSspTouchback(clientIndex);
    }

    @Override
    public void reflectorRestart() {
        reflectorWrapper.reflectorRestart();
    }

    /**
     * Returns an empty string while no wrapper exists, so callers get a non-null value before
     * createAndStart.
     */
    @Override
    public String getIPAddress() {
        if (reflectorWrapper == null) {
            return "";
        }
        return reflectorWrapper.getIPAddress();
    }

    /**
     * Silently skipped while no wrapper exists, so a value set before createAndStart is not kept;
     * the two Miracast setters below behave the same.
     */
    @Override
    public void setMiracastMaxBitrate(int maxBitrateMBPerSecond) {
        if (reflectorWrapper != null) {
            reflectorWrapper.setMiracastMaxBitrate(maxBitrateMBPerSecond);
        }
    }

    @Override
    public void setMiracastLatency(int clientId, int latency) {
        if (reflectorWrapper != null) {
            reflectorWrapper.setMiracastLatency(clientId, latency);
        }
    }

    @Override
    public void setMiracastIDRRequestWindow(float minIDRRequestTime) {
        if (reflectorWrapper != null) {
            reflectorWrapper.setMiracastIDRRequestWindow(minIDRRequestTime);
        }
    }

    /**
     * The length and report array are passed on unchanged; a wrapper must already exist when this
     * is called.
     */
    @Override
    public void sendUIBCHIDInputReportDescriptor(int clientId, int deviceType, int length, int[] reportDescriptor) {
        reflectorWrapper.sendUIBCHIDInputReportDescriptor(clientId, deviceType, length, reportDescriptor);
    }

    @Override
    public void sendUIBCHIDInputReport(int clientId, int deviceType, int length, int[] inputReports) {
        reflectorWrapper.sendUIBCHIDInputReport(clientId, deviceType, length, inputReports);
    }

    @Override
    public void sendUIBCHIDPacket(int clientId, int deviceType, int length, int[] uibchidPacket) {
        reflectorWrapper.sendUIBCHIDPacket(clientId, deviceType, length, uibchidPacket);
    }

    @Override
    public void setMiracastUIBCSupport(boolean support) {
        reflectorWrapper.setMiracastUIBCSupport(support);
    }

    @Override
    public void setExcludedInterface(String excludedInterface) {
        reflectorWrapper.setExcludedInterface(excludedInterface);
    }

    /**
     * Returns an empty string while no wrapper exists, otherwise whatever the wrapper reports.
     */
    @Nullable
    @Override
    public String getVersion() {
        if (reflectorWrapper == null) {
            return "";
        }
        return reflectorWrapper.getVersion();
    }
}
