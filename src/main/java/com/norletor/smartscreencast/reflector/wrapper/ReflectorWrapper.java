/*
 * Bridges a native screen-mirroring receiver to Java. The constructor picks a log level, loads or
 * creates a lasting mDNS hostname and checks HEVC support, then hands all of it to
 * initializeNative before switching SSP and Miracast UIBC on. Native methods are the controls; the
 * public Java methods with event names pass each event to one optional listener, doing nothing or
 * returning a default when none is set. A map from client id to ClientInfo is filled on connect
 * and emptied on disconnect. It holds each client's mute flag and start time, and the start time
 * gives the session length sent in a disconnect analytics event.
 */
package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.Decoder;
import com.norletor.utils.MixPanelHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReflectorWrapper {
    private static final String PROP_HOSTNAME = "hostname";
    private static final String TAG = "ReflectorWrapperJ";

    /**
     * Single receiver of every relayed event; it stays null until setListener, and every relay
     * checks for null first, so events before then are dropped or answered with a default.
     */
    private ReflectorWrapperListener listener;
    /**
     * Opaque handle that this class only stores and returns through its getter and setter; no
     * shown code reads it.
     */
    private long nativePointer;
    private HostApp hostApp;
    /**
     * Keyed by client id, the same int that arrives as activeConnection in later callbacks; it is
     * a plain HashMap, read and written by muteClient and several callbacks.
     */
    private Map<Integer, ClientInfo> clientsInfo;
    private MixPanelHelper mixPanelHelper;
    private Handler mainHandler;

    /**
     * Takes only plain values: optimizeMode arrives as the enum's int code and myHostname as the
     * stored UUID string.
     */
    private native void initializeNative(final String dataDir, final String boardName, final String myHostname, final int logLevel, final int optimizeMode, final boolean useBonjour, final boolean supportsHEVC, final boolean airplayEnabled, final boolean chromecastEnabled, final Context context);


    public static native void killThisProcess();

    public native void setExcludedInterface(String interfaceName);

    public native void destroy();

    public native void notifyReflectorAboutNetChanges();

    private native void reflectorMuteClient(final int clientId, final boolean muted);

    public native void reflectorStop();

    public native void reflectorRestart();

    public native int getDittoQRCode(int[] pixels, int[] pixelBufferLength, int[] outWidth, int[] outHeight, int width, int height);

    public native String getQuickConnectCode();

    public native String getIPAddress();

    public native void enableAirplay(boolean enabled);

    public native void enableChromecast(boolean enabled);

    public native void enableMiracast(boolean enabled);

    public native void setSSPClientPort(int port);

    public native void disableSsp(boolean disableSsp);

    public native void startSspTouchback(final int activeConnection);

    public native void stopSspTouchback(final int activeConnection);

    public native void sendSspTouchBackEvent(int activeConnection, int index, int count, boolean down, boolean move, boolean up, boolean hover, float[] data);

    public native void stopAllConnectionForClient(int activeConnection);

    public native void setMiracastUIBCSupport(boolean uibcSupport);

    public native void setMiracastLatency(int fMinLatency, int fMaxLatency);

    public native void mediaPlayerDidComplete(int activeConnection);

    public native void getMiracastSourceHIDCapList(int activeConnection);

    public native void sendUIBCHIDInputReportDescriptor(int activeConnection, int device, int length, int[] contents);

    public native void sendUIBCHIDInputReport(int activeConnection, int device, int length, int[] contents);

    public native void sendUIBCHIDPacket(int activeConnection, int device, int length, int[] contents);

    public native void setMiracastIDRRequestWindow(float window);

    public native void setMiracastMaxBitrate(int bitrate);

    public native String getName();

    public native String getClientName(int clientIndex);

    public native String getVersion();

    public native String getPerfSnapshot();

    public native void start();

    public native void startPerformanceCollection();

    public native String stopPerformanceCollection();

    public native int getConnectionTypeForClient(int clientIndex);

    /**
     * Fields are assigned before initialize because it reads hostApp; the optimize mode is always
     * OptimizeHiRes here.
     */
    public ReflectorWrapper(final HostApp hostApp, final String dataDir, final Context context, final String boardName) {
        this.hostApp = hostApp;
        clientsInfo = new HashMap();
        mainHandler = new Handler(Looper.getMainLooper());
        mixPanelHelper = new MixPanelHelper(context);

        int logLevel = 0;


        // Verbose logging wins over a debug build: verbose gives 2, a debug build without verbose
        // gives 1, anything else stays 0.
        if (hostApp.isVerboseLoggingOn()) {
            logLevel = 2;
        } else if (hostApp.isDebugBuild()) {
            logLevel = 1;
        }

        initialize(context, dataDir, boardName, logLevel, ReflectorOptimizeMode.OptimizeHiRes);
    }

    private void initialize(Context context, final String dataDir, final String boardName, final int logLevel, final ReflectorOptimizeMode optimizeMode) {

        // Bonjour is requested only when hostApp.isHammertime() is true.
        boolean useBonjour = hostApp.isHammertime();

        // The preferences file takes the class's simple name, so the hostname stored in it
        // outlives process restarts.
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);

        // persistent mdns hostname, generated once per install
        String myHostname = sharedPreferences.getString(PROP_HOSTNAME, "");
        // An absent key returns the default "", which counts as empty, as does a stored empty
        // string; either case makes a fresh random UUID.
        if(TextUtils.isEmpty(myHostname)) {
            Log.w(TAG, "Hostname for Reflector mdns absent. creating new.");
            myHostname = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(PROP_HOSTNAME, myHostname);
            // apply writes in the background; the new value is already in myHostname, so
            // initializeNative does not wait for the write.
            editor.apply();
        }

        // HEVC support comes from Decoder and is only logged and passed on to the native side.
        boolean supportsHEVC = Decoder.isHEVCSupported(hostApp);
        if(supportsHEVC) {
            Log.i(TAG, "HEVC is supported");
        } else {
            Log.i(TAG, "HEVC is not supported");
        }


        initializeNative(dataDir, boardName, myHostname, logLevel, optimizeMode.getValue(), useBonjour, supportsHEVC, hostApp.isAirplayEnabled(), hostApp.isChromecastEnabled(), context);
        // These two calls follow initializeNative on every construction, leaving SSP enabled (the
        // flag is a disable switch set to false) and UIBC support on.
        disableSsp(false);
        setMiracastUIBCSupport(true);
    }

    public void setListener(ReflectorWrapperListener listener) {
        this.listener = listener;
    }

    public long getNativePointer() {
        return nativePointer;
    }

    public void setNativePointer(long nativePointer) {
        this.nativePointer = nativePointer;
    }

    /**
     * The cached flag changes only for a known client, but the native call always runs, so an
     * unknown id still reaches the reflector; isClientMuted answers from this cache.
     */
    public void muteClient(final int clientId, final boolean mute) {
        ClientInfo clientInfo = clientsInfo.get(clientId);
        if(clientInfo != null) {
            clientInfo.muted = mute;
        }
        reflectorMuteClient(clientId, mute);
    }

    // region callbacks from native code

    public void clientDidConnect(final int clientId) {
        // Replaces any entry already under this id, resetting its start time and setting it back
        // to muted.
        clientsInfo.put(clientId, new ClientInfo(clientId));
        if(listener != null) {
            listener.clientDidConnect(clientId);
        }
    }

    /**
     * The listener hears the disconnect first. The connection type is then read through the native
     * getter, the entry is removed and the session length is computed. For example, 125400 ms
     * since connect gives 125 seconds, as the integer division drops the remainder. An id with no
     * entry sends no analytics event.
     */
    public void clientDidDisconnect(final int clientId) {
        Log.v(TAG, "clientDidDisconnect client  " + clientId);
        if(listener != null) {
            listener.clientDidDisconnect(clientId);
        }

        ClientInfo clientInfo = clientsInfo.get(clientId);
        if(clientInfo != null) {
            int connectionType = getConnectionTypeForClient(clientId);
            clientsInfo.remove(clientId);
            long seconds = clientInfo.getConnectionTime() / 1000;
            mixPanelHelper.trackDisconnectEvent(seconds, connectionType);
        }
    }

    public void disableMirroringClient(final int clientId) {
        Log.v(TAG, "disableMirroringClient client  " + clientId);
        if(listener != null) {
            listener.disableClient(clientId);
        }
    }

    public void mirroringClientHasFrame(final Codec codec, final byte[] frame, final int frameSize, final byte[] header,
                                        final long captureAtHostTime, final int activeConnection) {
        if(listener != null) {
            listener.mirroringClientHasFrame(codec, frame, frameSize, header, captureAtHostTime, activeConnection);
        }
    }

    /**
     * Unlike the other relays this one is synchronized, so two calls to it run one after another.
     * The orientation string is stored as the client's name when the client is known.
     */
    public synchronized void setMirroringClientFrame(final int width, final int height, final int xInset, final int yInset,
                                                     final int rotation, final String semanticOrientation,
                                                     final int activeConnection) {

        Log.v(TAG, "setMirroringClientFrame clientId  " + activeConnection);

        ClientInfo clientInfo = clientsInfo.get(activeConnection);
        if (clientInfo != null) {
            clientInfo.setClientName(semanticOrientation);
        }

        if(listener != null) {
            listener.setMirroringClientFrame(width, height, xInset, yInset, rotation, semanticOrientation, activeConnection);
        }
    }

    public void clearCursor(final int activeConnection) {
        if(listener != null) {
            listener.clearCursor(activeConnection);
        }
    }

    public void hasNewCursor(final int width, final int height, final int stride, final byte[] cursor, final int activeConnection) {
        if(listener != null) {
            listener.hasNewCursor(width, height, stride, cursor, activeConnection);
        }
    }

    public void movedCursor(final int x, final int y, final int activeConnection) {
        if(listener != null) {
            listener.movedCursor(x, y, activeConnection);
        }
    }

    public void sspTouchbackStartedCallback(final int activeConnection) {
        if(listener != null) {
            listener.sspTouchbackStartedCallback(activeConnection);
        }
    }

    public void sspTouchbackStoppedCallback(final int activeConnection) {
        if(listener != null) {
            listener.sspTouchbackStoppedCallback(activeConnection);
        }

    }

    public void sspTouchbackDeniedCallback(final int activeConnection) {
        if(listener != null) {
            listener.sspTouchbackDeniedCallback(activeConnection);
        }
    }

    public void miracastSourceEnabledUIBCCallback(boolean enabled, int activeConnection) {
        if(listener != null) {
            listener.miracastSourceEnabledUIBCCallback(enabled, activeConnection);
        }
    }

    public void willStart() {
        if(listener != null) {
            listener.willStart();
        }
    }

    public void didStart() {
        if(listener != null) {
            listener.didStart();
        }
    }

    public void willStop() {
        if(listener != null) {
            listener.willStop();
        }
    }

    public void didStop() {
        if(listener != null) {
            listener.didStop();
        }
    }

    public void bonjourFailure() {
        if(listener != null) {
            listener.bonjourFailure();
        }
    }

    public void hideOnscreenCode() {
        if(listener != null) {
            listener.hideOnscreenCode();
        }
    }

    public void showOnscreenCode(final String onscreenCode) {
        if(listener != null) {
            listener.showOnscreenCode(onscreenCode);
        }
    }

    /**
     * The three getters return 0 when no listener is set.
     */
    public double getVideoPlaybackDuration(final int activeConnection) {
        Log.v(TAG, "getVideoPlaybackDuration client:" + activeConnection);
        return listener != null ? listener.videoPlaybackGetDuration(activeConnection) : 0;
    }

    public double getVideoPlaybackPosition(final int activeConnection) {
        Log.v(TAG, "getVideoPlaybackPosition client:" + activeConnection);
        return listener != null ? listener.videoPlaybackGetPosition(activeConnection) : 0;
    }

    public double getVideoPlaybackRate(final int activeConnection) {
        Log.v(TAG, "getVideoPlaybackRate client:" + activeConnection);
        return listener != null ? listener.videoPlaybackGetRate(activeConnection) : 0;
    }

    /**
     * The only setter that logs a warning when there is no listener to take the call.
     */
    public void videoPlaybackSetPosition(final double position, final int activeConnection) {
        Log.i(TAG, "videoPlaybackSetPosition client:" + activeConnection + " position:"+ position);
        if(listener != null) {
            listener.videoPlaybackSetPosition(position, activeConnection);
        } else {
            Log.w(TAG, "videoPlaybackSetPosition skipped. no listeners");
        }
    }

    public void videoPlaybackSetRate(final double rate, final int activeConnection) {
        Log.i(TAG, "videoPlaybackSetRate client:" + activeConnection + " rate:"+ rate);
        if(listener != null) {
            listener.videoPlaybackSetRate(rate, activeConnection);
        }
    }

    public void videoPlaybackWantsToPlay(final String mediaPath, final double position, final int activeConnection) {
        // The position is printed to eight decimals, e.g. 12.5 becomes 12.50000000; String.format
        // uses the default locale, so the decimal mark can be a comma.
        Log.i(TAG, "videoPlaybackWantsToPlay client:" + activeConnection + " position " + String.format("%.8f", position));
        if(listener != null) {
            listener.videoPlaybackWantsToPlay(mediaPath, position, activeConnection);
        }
    }

    public void videoPlaybackWantsToStop(int activeConnection) {
        Log.i(TAG, "videoPlaybackWantsToStop client:" + activeConnection);
        if(listener != null) {
            listener.videoPlaybackWantsToStop(activeConnection);
        }
    }

    /**
     * The error code is only logged; the listener is not told.
     */
    public void reflectorCertificateFailure(final int certificateErrorCode) {
        Log.w(TAG, "reflectorCertificateFailure reason="+certificateErrorCode);

    }

    /**
     * With no listener every client is refused; otherwise the listener's answer is returned
     * unchanged.
     */
    public boolean acceptClient(final String deviceID) {
        Log.w(TAG, "acceptClient() ");
        if(listener != null) {
            boolean response = listener.acceptClient(deviceID);
            Log.w(TAG, "acceptClient(): " + response);
            return response;
        } else {
            Log.w(TAG, "acceptClient(): reject.  there are no listeners");
            return false;
        }
    }

    public void rejectedConnection(String reason) {
        if(listener != null) {
            listener.rejectedConnection(reason);
        }
    }

    /**
     * An id with no entry reports true, the same value a new ClientInfo starts with.
     */
    public boolean isClientMuted(int activeConnection) {
        Log.i(TAG, "isClientMuted client:" + activeConnection);
        ClientInfo clientInfo = clientsInfo.get(activeConnection);
        if(clientInfo != null) {
            boolean muted = clientInfo.muted;
            Log.i(TAG, "isClientMuted client:" + activeConnection + " muted="+muted);
            return muted;
        } else {
            return true;
        }
    }

    // endregion

    //region Non-native methods
    enum ReflectorOptimizeMode {
        /**
         * The int codes go to initializeNative through getValue.
         */
        OptimizeDefault(0),
        OptimizeHiRes(1),
        OptimizeiPad(2),
        OptimizeRetinaiPhone(3),
        OptimizeiPhone(4);

        /**
         * The -1 start value is always overwritten, since every constant passes its own code to
         * the constructor.
         */
        private int value = -1;
        ReflectorOptimizeMode(final int value) {
            this.value = value;
        }
        int getValue() {
            return value;
        }
    }

    /**
     * Per-connection record held in clientsInfo; it is a non-static inner class, so each instance
     * keeps a reference to its wrapper.
     */
    class ClientInfo {
        private long connectionStartTime;
        private boolean isActive;
        private int clientIndex;
        private String clientName;
        private boolean muted;

        ClientInfo(final int clientIndex) {
            this.clientIndex = clientIndex;
            // Wall-clock time at creation, the base for getConnectionTime.
            this.connectionStartTime = System.currentTimeMillis();
            // A new client starts muted until muteClient changes it.
            muted = true;
        }

        public long getConnectionStartTime() {
            return connectionStartTime;
        }

        public boolean isActive() {
            return isActive;
        }

        public String getClientName() {
            return clientName;
        }

        public int getClientIndex() {
            return clientIndex;
        }

        void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public void setConnectionStartTime(long connectionStartTime) {
            this.connectionStartTime = connectionStartTime;
        }

        public void setIsActive(boolean isActive) {
            this.isActive = isActive;
        }

        /**
         * Milliseconds since connectionStartTime; since both ends come from the wall clock, a
         * clock change in between shifts the result.
         */
        public long getConnectionTime() {
            return System.currentTimeMillis() - this.connectionStartTime;
        }
    }

    //endregion
}
