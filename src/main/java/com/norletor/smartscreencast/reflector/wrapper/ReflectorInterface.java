package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflector.internal.ClientView;

import java.util.List;

/**
 * Boundary between the host app and the reflector; ReflectorMock implements it with no behaviour.
 */
public interface ReflectorInterface {

    //creates Reflector instance and starts it
    void createAndStart();
    //initialize Reflector
    void startReflector();
    void startPerformanceCollection();
    String stopPerformanceCollection();
    //stops Reflector
    void reflectorStop();
    //restarts Reflector
    void reflectorRestart();

    //first function to call to create Reflector.
    //We pass lifecycle instance, because our associated lifecycle
    //knows what functions to call in which state
    void onAppCreate(Context context, HostApp hostApp, ReflectorLifecycle lifecycle);
    //should be called by Reflector Lifecycle after Reflector created in onAppCreate(...)
    //and after MainActivity created
    void onMainActivityCreate(LifecycleOwner mainActivity);
    void destroy();

    void killThisProcess();

    void notifyReflectorAboutNetChanges();

    //the board's network changed: starts the reflector or tells it of the change
    void onNetworkChanged();

    void enableMiracast(boolean enable);

    String getVersion();

    String getQuickConnectCode();

    void enableAirPlay(boolean enable);

    void enableChromecast(boolean enable);

    void disableSsp(boolean disable);

    /**
     * Client operations are addressed by integer index, the same kind findClientByIndex takes.
     */
    void safeClientDisconnect(int clientindex);

    /*
     * Force disconnect of a client (from Java layer).
     * @param clientIndex Index of the client that needs to be disconnected.
     */
    void disconnectClient(int clientIndex);


    /**
     * Takes a single index despite the plural name.
     */
    void finnishSessionForClients(int clientIndex);

    List<ClientEx> getClients();

    ClientEx findClientByView(ClientView clv);
    ClientEx findClientByIndex(int i);
    int clientCount();
    String getIPAddress();

    void muteClient(int clientIndex, boolean mute);

    boolean isStarted();

    /**
     * Each of these three takes a separate size argument alongside the data array.
     */
    void sendUIBCHIDInputReportDescriptor(int clientIndex, int deviceType, int length, int[] data);

    void sendUIBCHIDInputReport(int clientIndex, int deviceType, int length, int[] data);

    void sendUIBCHIDPacket(int clientIndex, int deviceType, int length, int[] data);

    int getConnectionTypeForClient(int clientIndex);

    int getDittoQRCode(int[] pixels, int[] pixelBufferLength, int[] outWidth, int[] outHeight, int width, int height);

    String getClientName(int clientIndex);

    void setMiracastLatency(int clientIndex, int latency);

    void sendSSPTouchbackEvent(int clientIndex, int eventType, int count, boolean down, boolean move, boolean up, boolean hover, float x, float y);
    void startSspTouchback(int clientIndex);
    void stopSspTouchback(int clientIndex);

    void rejectNewConnections(boolean forbid);

    void setMiracastMaxBitrate(int bitrate);

    /**
     * The window is given in seconds as a float.
     */
    void setMiracastIDRRequestWindow(float seconds);

    void setMiracastUIBCSupport(boolean enabled);

    void setExcludedInterface(String interfaceName);

    /**
     * time is a double, unlike VideoPlayer.setPosition, which takes whole milliseconds.
     */
    void mediaStreamSetPosition(double time, int clientIndex);

    void setMulticastLock(boolean aquire);

    boolean hasActiveMiracastConnection();
}
