// Stand-in for the native reflector library (libreflector, libReflectorWrapper) behind ReflectorWrapper's natives.
package com.norletor.smartscreencast.reflector.wrapper;

import android.content.Context;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the native reflector library (libreflector + libReflectorWrapper) behind the natives
 * of ReflectorWrapper. The natives answer from the state kept here (started, protocols on, UIBC,
 * the connected senders and the performance capture); the casting devices on the
 * far side are SimulatedSenders, which call ReflectorWrapper's callbacks as the library does.
 */
@Implements(ReflectorWrapper.class)
public class ShadowReflectorWrapper {

    /** The library's instance: the wrapper that last initialised it. */
    private static volatile ShadowReflectorWrapper current;

    @RealObject
    ReflectorWrapper real;

    public String dataDir, boardName;
    public boolean started, airplay, chromecast, miracast, sspDisabled, uibcSupport;
    public int restarts;
    public String excludedInterface;
    final Map<Integer, SimulatedSender> senders = Collections.synchronizedMap(new LinkedHashMap<>());
    private int nextId = 1;
    private StringBuilder capture;

    public static ShadowReflectorWrapper current() {
        return current;
    }

    @Implementation
    protected void initializeNative(String dataDir, String boardName, String myHostname, int logLevel, int optimizeMode,
                                    boolean useBonjour, boolean supportsHEVC, boolean airplayEnabled, boolean chromecastEnabled,
                                    Context context) {
        this.dataDir = dataDir;
        this.boardName = boardName;
        airplay = airplayEnabled;
        chromecast = chromecastEnabled;
        current = this;
    }

    @Implementation
    protected static void killThisProcess() {
        Process.killProcess(Process.myPid());
    }

    @Implementation
    protected void start() {
        real.willStart();
        started = true;
        real.didStart();
    }

    @Implementation
    protected void reflectorStop() {
        real.willStop();
        for (SimulatedSender s : new ArrayList<>(senders.values())) {
            end(s.id);
        }
        started = false;
        real.didStop();
    }

    @Implementation
    protected void reflectorRestart() {
        reflectorStop();
        restarts++;
        start();
    }

    @Implementation
    protected void destroy() {
        reflectorStop();
    }

    @Implementation
    protected void notifyReflectorAboutNetChanges() {
    }

    @Implementation
    protected void setExcludedInterface(String name) {
        excludedInterface = name;
    }

    @Implementation
    protected void enableAirplay(boolean on) {
        airplay = on;
    }

    @Implementation
    protected void enableChromecast(boolean on) {
        chromecast = on;
    }

    @Implementation
    protected void enableMiracast(boolean on) {
        miracast = on;
    }

    @Implementation
    protected void disableSsp(boolean off) {
        sspDisabled = off;
    }

    @Implementation
    protected void setMiracastUIBCSupport(boolean on) {
        uibcSupport = on;
    }

    @Implementation
    protected void setMiracastLatency(int min, int max) {
    }

    @Implementation
    protected void setMiracastIDRRequestWindow(float window) {
    }

    @Implementation
    protected void setMiracastMaxBitrate(int bitrate) {
    }

    /** Whether a sender of this protocol can reach the board (its service is advertised). */
    boolean advertises(int protocol) {
        switch (protocol) {
            case SimulatedSender.AIRPLAY: return started && airplay;
            case SimulatedSender.CHROMECAST: return started && chromecast;
            case SimulatedSender.MIRACAST: return started && miracast;
            case SimulatedSender.SSP: return started && !sspDisabled;
            default: return false;
        }
    }

    synchronized int admit(SimulatedSender sender) {
        int id = nextId++;
        senders.put(id, sender);
        return id;
    }

    /** The connection ends: the library tells Java, then forgets the sender. */
    void end(int id) {
        SimulatedSender s = senders.get(id);
        if (s != null && s.open) {
            s.closed();
            real.clientDidDisconnect(id);
            senders.remove(id);
        }
    }

    SimulatedSender sender(int id) {
        return senders.get(id);
    }

    @Implementation
    protected void stopAllConnectionForClient(int id) {
        end(id);
    }

    @Implementation
    protected void reflectorMuteClient(int id, boolean muted) {
        SimulatedSender s = sender(id);
        if (s != null) s.muted = muted;
    }

    @Implementation
    protected int getConnectionTypeForClient(int id) {
        SimulatedSender s = sender(id);
        return s == null ? 0 : s.protocol;
    }

    @Implementation
    protected String getClientName(int id) {
        SimulatedSender s = sender(id);
        return s == null ? "" : s.name;
    }

    @Implementation
    protected void startSspTouchback(int id) {
        SimulatedSender s = sender(id);
        if (s != null && s.protocol == SimulatedSender.SSP && !sspDisabled && s.allowTouchback) {
            s.sspTouchback = true;
            real.sspTouchbackStartedCallback(id);
        } else {
            real.sspTouchbackDeniedCallback(id);
        }
    }

    @Implementation
    protected void stopSspTouchback(int id) {
        SimulatedSender s = sender(id);
        if (s != null && s.sspTouchback) {
            s.sspTouchback = false;
            real.sspTouchbackStoppedCallback(id);
        }
    }

    @Implementation
    protected void sendSspTouchBackEvent(int id, int kind, int count, boolean down, boolean move, boolean up, boolean hover, float[] data) {
        SimulatedSender s = sender(id);
        if (s != null && s.sspTouchback) s.sspTouches.add(new float[]{kind, data[0], data[1]});
    }

    @Implementation
    protected void sendUIBCHIDInputReportDescriptor(int id, int device, int length, int[] contents) {
        SimulatedSender s = sender(id);
        if (s != null && uibcSupport) s.hidDescriptors.put(device, java.util.Arrays.copyOf(contents, length));
    }

    @Implementation
    protected void sendUIBCHIDInputReport(int id, int device, int length, int[] contents) {
        SimulatedSender s = sender(id);
        if (s != null && uibcSupport) s.hidInput(false, device, java.util.Arrays.copyOf(contents, length));
    }

    @Implementation
    protected void sendUIBCHIDPacket(int id, int device, int length, int[] contents) {
        SimulatedSender s = sender(id);
        if (s != null && uibcSupport) s.hidInput(true, device, java.util.Arrays.copyOf(contents, length));
    }

    @Implementation
    protected void mediaPlayerDidComplete(int id) {
        SimulatedSender s = sender(id);
        if (s != null) s.playbackEnded = true;
    }

    @Implementation
    protected void startPerformanceCollection() {
        capture = new StringBuilder("client,protocol,bytes,pts\n");
    }

    @Implementation
    protected String stopPerformanceCollection() {
        String csv = capture == null ? null : capture.toString();
        capture = null;
        return csv;
    }

    synchronized void captured(SimulatedSender s, int bytes, long pts) {
        if (capture != null) capture.append(s.id).append(',').append(s.protocol).append(',').append(bytes).append(',').append(pts).append('\n');
    }

    /** The mDNS (Bonjour) responder failed: the library reports it. */
    public void failBonjour() {
        real.bonjourFailure();
    }

    @Implementation
    protected String getIPAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback() || nif.getName().equals(excludedInterface)) continue;
                for (InetAddress a : Collections.list(nif.getInetAddresses())) {
                    if (a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (java.net.SocketException e) {
            // no interfaces: no address
        }
        return "";
    }

    /** The board's address in base 36, so a sender can find it by a short code ("" without network). */
    @Implementation
    protected String getQuickConnectCode() {
        String ip = getIPAddress();
        if (ip.isEmpty()) return "";
        long v = 0;
        for (String part : ip.split("\\.")) v = (v << 8) | Integer.parseInt(part);
        String code = Long.toString(v, 36).toUpperCase(Locale.US);
        return "0000000".substring(code.length()) + code;
    }

    /**
     * Draws the QR code of the quick connect code into pixels (ARGB, width x height at most) and
     * returns how many it filled; 0 without network.
     */
    @Implementation
    protected int getDittoQRCode(int[] pixels, int[] length, int[] outWidth, int[] outHeight, int width, int height) {
        String code = getQuickConnectCode();
        if (code.isEmpty()) return 0;
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(code, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) pixels[y * width + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        } catch (com.google.zxing.WriterException e) {
            return 0;
        }
        length[0] = width * height;
        outWidth[0] = width;
        outHeight[0] = height;
        return length[0];
    }

    @Implementation
    protected String getVersion() {
        return "stand-in 1";
    }
}
