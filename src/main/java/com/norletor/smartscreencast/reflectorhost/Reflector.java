/*
 * Process-wide facade over a ReflectorInterface implementation, through which the rest of the app
 * starts, stops and queries the reflector and its connected clients. The single instance is
 * created eagerly, and its constructor picks a mock implementation under Robolectric unit tests
 * and ReflectorSquirrels otherwise. onAppCreate must run first: it stores the application context
 * and hands the implementation the shared ReflectorHostApp callback object plus a
 * LifecycleImmortalScope. Most other methods forward directly to the implementation. Some of them
 * guard against a null impl and return null, false or an empty string instead.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.content.Context;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;

import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.internal.ClientEx;
import com.norletor.smartscreencast.reflector.internal.ClientView;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorInterface;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorMock;
import com.norletor.smartscreencast.reflector.wrapper.ReflectorSquirrels;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class Reflector {

    /**
     * Settings.Global key that killThisProcess writes before ending the process.
     */
    public static final String SCREENCAST_TIME_STAMP_CRASH = "screencast_time_stamp_crash";

    /**
     * Created at class load, so getInstance never returns null, and the constructor's mock-or-real
     * choice is made once for the whole process.
     */
    private static Reflector instance = new Reflector();
    /**
     * Assigned only in the constructor, from one of its two branches.
     */
    private ReflectorInterface impl;
    /**
     * Null until onAppCreate runs; killThisProcess reads it.
     */
    private Context appContext;

    /**
     * One host-callback object shared by this facade: it is passed to impl.onAppCreate and
     * returned from getReflectorHostAppImplementation.
     */
    final HostApp hostApp = new ReflectorHostApp();

    private Reflector() {
        if (Utils.isRoboUnitTest()) {
            impl = new ReflectorMock();
        } else {
            impl = new ReflectorSquirrels();
        }
    }

    public static Reflector getInstance() {
        return instance;
    }

    public void onAppCreate(Context context) {
        appContext = context;
        // The immortal scope is built around the same impl it is registered with, so its inherited
        // reflector field and this facade drive one implementation.
        impl.onAppCreate(context, hostApp, new LifecycleImmortalScope(impl));
    }

    public void onMainActivityCreate(LifecycleOwner mainActivity) {
        impl.onMainActivityCreate(mainActivity);
    }

    public void onNetworkChanged() {
        impl.onNetworkChanged();
    }

    /**
     * Requires a prior onAppCreate, because appContext is set only there.
     */
    public void killThisProcess() {
        try {
            // Writing global settings is allowed only with the matching permission. A
            // SecurityException is swallowed, so the process is still killed even when the value
            // cannot be recorded.
            Settings.Global.putLong(appContext.getContentResolver(), SCREENCAST_TIME_STAMP_CRASH, Long.MAX_VALUE);
        } catch (SecurityException e) {/* ignore */}
        impl.killThisProcess();
    }


    public ClientEx findClientByIndex(int clientIndex) {
        return impl.findClientByIndex(clientIndex);
    }


    public ClientEx findClientByView(ClientView clientView) {
        return impl.findClientByView(clientView);
    }

    public List<ClientEx> getClients() {
        return impl.getClients();
    }

    public int clientCount() {
        return impl.clientCount();
    }

    public boolean isEthernetConnected(Context context) {
        return Utils.isEthernetConnected(context);
    }

    public boolean isWifiConnected() {
        // TODO: missing implementation
        return true;
    }

    public void disconnectClient(int clientIndex) {
        if(null != impl) impl.disconnectClient(clientIndex);
    }

    public void safeClientDisconnect(int clientIndex) {
        if(null != impl) impl.safeClientDisconnect(clientIndex);
    }

    public void finnishSessionForClients(int clientIndex) {
        if(null != impl) impl.finnishSessionForClients(clientIndex);
    }

    public void enableAirPlay(boolean enable) {
        if(null != impl) impl.enableAirPlay(enable);
    }

    public void enableChromecast(boolean enable) {
        if(null != impl) impl.enableChromecast(enable);
    }

    public void enableMiracast(boolean enable) {
        if(null != impl) impl.enableMiracast(enable);
    }

    public enum ProtocolType {
        Unknown {@Override public String toString() {return "Unknown";}},
        AirPlay {@Override public String toString() {return "AirPlay";}},
        ChromeCast {@Override public String toString() {return "Google Cast";}},
        Miracast {@Override public String toString() {return "Miracast";}},
        Ssp {@Override public String toString() {return "SSP";}}
    }
    /**
     * Maps the implementation's integer protocol code to an enum. For example, 2 gives ChromeCast,
     * whose toString prints "Google Cast". Codes 0, 5 or negative values fall to Unknown.
     */
    public ProtocolType getProtocolType(int protoIndex) {
        switch (protoIndex) {
            case 1: return ProtocolType.AirPlay;
            case 2: return ProtocolType.ChromeCast;
            case 3: return ProtocolType.Miracast;
            case 4: return ProtocolType.Ssp;
            default: return ProtocolType.Unknown;
        }
    }
    public ProtocolType getConnectionTypeForClient(int clientIndex) {
        // The raw per-client code from the implementation is translated through getProtocolType,
        // so callers never see the integer.
        return getProtocolType(impl.getConnectionTypeForClient(clientIndex));
    }

    public void startPerformanceCollection() {
        impl.startPerformanceCollection();
    }

    /**
     * The null guard yields null here rather than an empty string.
     */
    public String stopPerformanceCollection() {
        if(null == impl) return null;
        return impl.stopPerformanceCollection();
    }

    public void muteClient(int clientIndex, boolean mute) {
        if(null != impl) impl.muteClient(clientIndex, mute);
    }

    public void mediaStreamSetPosition(double pos, int clientIndex) {
        if(null != impl) impl.mediaStreamSetPosition(pos, clientIndex);
    }

    public void rejectNewConnections(boolean reject) {
        if(null != impl) impl.rejectNewConnections(reject);
    }

    public void notifyReflectorAboutNetChanges() {
        if(null != impl) impl.notifyReflectorAboutNetChanges();
    }

    public boolean isStarted() {
        if(null == impl) return false;
        return impl.isStarted();
    }

    public String getClientName(int clientIndex) {
        if(null != impl) return impl.getClientName(clientIndex);
        return null;
    }

    public String getWifiNetworkName() {
        // TODO: missing implementation
        return "";
    }

    public void createAndStart() { impl.createAndStart(); }

    public HostApp getReflectorHostAppImplementation() { return hostApp; }

    public boolean hasActiveMiracastConnection() { return impl.hasActiveMiracastConnection(); }

    /**
     * The int[] arguments are passed by reference. The implementation can therefore write results
     * into the caller's arrays, and the int it returns is passed back unchanged.
     */
    public int getDittoQRCode(int[] pixels,
                              int[] pixelBufferLength,
                              int[] outWidth,
                              int[] outHeight,
                              int width,
                              int height) {
        return impl.getDittoQRCode(pixels, pixelBufferLength,
                outWidth, outHeight,
                width, height);
    }

    public String getQuickConnectCode() {
        return impl.getQuickConnectCode();
    }


    public void sendSSPTouchbackEvent(int clientIndex,
                                      int eventType, int count,
                                      boolean down,
                                      boolean move,
                                      boolean up,
                                      boolean hover,
                                      float x,
                                      float y) {
        if(null != impl) impl.sendSSPTouchbackEvent(clientIndex, eventType, count, down, move, up, hover, x, y);
    }
    public void startSspTouchback(int clientIndex) {
        if(null != impl) impl.startSspTouchback(clientIndex);
    }
    public void stopSspTouchback(int clientIndex) {
        if(null != impl) impl.stopSspTouchback(clientIndex);
    }

    /**
     * Forwards to the same impl.disableSsp call as disableSsp below, so the two methods behave
     * identically.
     */
    public void disableSspTouchback(boolean disable) {
        if(null != impl) impl.disableSsp(disable);
    }

    public void reflectorRestart() {
        if(null != impl) impl.reflectorRestart();
    }

    public String getIPAddress() {
        // Empty string, not null, when there is no impl; getVersion follows the same rule.
        return (null != impl) ? impl.getIPAddress() : "";
    }

    public void disableSsp(boolean disable) {
        if(null != impl) impl.disableSsp(disable);
    }

    public void setMiracastMaxBitrate(int bitrate){
        if(null != impl) impl.setMiracastMaxBitrate(bitrate);
    }

    public void setMiracastLatency(int latency, int override) {
        if(null != impl) impl.setMiracastLatency(latency, override);
    }

    public void setMiracastIDRRequestWindow(float width) {
        if(null != impl) impl.setMiracastIDRRequestWindow(width);
    }

    public void sendUIBCHIDInputReportDescriptor(int clientId, int deviceType, int length, int[] data) {
        if(null != impl) impl.sendUIBCHIDInputReportDescriptor(clientId, deviceType, length, data);
    }

    public void sendUIBCHIDInputReport(int clientId, int deviceType, int length, int[] data) {
        if(null != impl) impl.sendUIBCHIDInputReport(clientId, deviceType, length, data);
    }

    public void sendUIBCHIDPacket(int clientId, int deviceType, int length, int[] data) {
        if(null != impl) impl.sendUIBCHIDPacket(clientId, deviceType, length, data);
    }

    public void setMiracastUIBCSupport(boolean enable) {
        if(null != impl) impl.setMiracastUIBCSupport(enable);
    }

    public void setExcludedInterface(String interfaceName) {
        if(null != impl)  impl.setExcludedInterface(interfaceName);
    }

    public String getVersion() {
        return (null != impl) ? impl.getVersion() : "";
    }
}
