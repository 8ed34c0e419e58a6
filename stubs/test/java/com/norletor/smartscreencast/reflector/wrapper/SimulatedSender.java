// Stand-in for a casting device (phone, tablet, laptop) on the far side of the native reflector library.
package com.norletor.smartscreencast.reflector.wrapper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for a casting device (phone, tablet, laptop) on the far side of the native reflector
 * library: it connects through ShadowReflectorWrapper and drives ReflectorWrapper's callbacks in the
 * order the library does (acceptClient, clientDidConnect, setMirroringClientFrame, H.264 frames on
 * its own thread, cursor, playback, UIBC, clientDidDisconnect). As a UIBC source it applies the HID
 * reports it gets: mouse reports move and click its cursor, which it reports back.
 */
public class SimulatedSender {
    public static final int AIRPLAY = 1, CHROMECAST = 2, MIRACAST = 3, SSP = 4;
    private static final int KEYBOARD = 0, MOUSE = 1;

    public final String name;
    public final int protocol;
    public int id = -1;
    public volatile boolean muted = true, sspTouchback, allowTouchback = true, playbackEnded;
    public final Map<Integer, int[]> hidDescriptors = new ConcurrentHashMap<>();
    /** HID input as {packet ? 1 : 0, device, bytes...}, in the order it came. */
    public final List<int[]> hidInput = Collections.synchronizedList(new ArrayList<>());
    public final List<int[]> clicks = Collections.synchronizedList(new ArrayList<>());
    public final List<Integer> keys = Collections.synchronizedList(new ArrayList<>());
    public final List<float[]> sspTouches = Collections.synchronizedList(new ArrayList<>());
    public int cursorX, cursorY, buttons, width, height;
    private ShadowReflectorWrapper library;
    private Thread video;
    volatile boolean open;

    public SimulatedSender(String name, int protocol) {
        this.name = name;
        this.protocol = protocol;
    }

    /** Connects to the board; false when it can't be reached or the app refuses it. */
    public boolean connect() {
        library = ShadowReflectorWrapper.current();
        if (library == null || !library.advertises(protocol)) return false;
        if (!library.real.acceptClient(name)) {
            library.real.rejectedConnection(name);
            return false;
        }
        id = library.admit(this);
        open = true;
        library.real.clientDidConnect(id);
        return true;
    }

    /** Starts mirroring a width x height screen: its format, then frames from its own thread. */
    public void mirror(int width, int height, int frames) {
        this.width = width;
        this.height = height;
        library.real.setMirroringClientFrame(width, height, 0, 0, 0, "landscape", id);
        byte[] csd = H264.parameterSets(width, height);
        video = new Thread(() -> {
            for (int i = 0; i < frames && open; i++) {
                byte[] frame = H264.greyPicture(width, height, i);
                library.captured(this, frame.length, i * 33_333L);
                library.real.mirroringClientHasFrame(Codec.H264, frame, frame.length, csd, i * 33_333L, id);
            }
        }, "sender-" + id);
        video.setDaemon(true);
        video.start();
    }

    /** Waits until the frames are handed over (they wait for the caster's view to have a surface). */
    public boolean awaitFrames(long ms) throws InterruptedException {
        video.join(ms);
        return !video.isAlive();
    }

    /** Shows a w x h cursor image (ARGB bytes) at x, y of its screen. */
    public void cursor(int w, int h, int x, int y) {
        byte[] argb = new byte[w * h * 4];
        java.util.Arrays.fill(argb, (byte) 0xFF);
        library.real.hasNewCursor(w, h, w * 4, argb, id);
        moveCursor(x, y);
    }

    public void moveCursor(int x, int y) {
        cursorX = x;
        cursorY = y;
        library.real.movedCursor(x, y, id);
    }

    public void hideCursor() {
        library.real.clearCursor(id);
    }

    /** A Miracast source turns UIBC on once the board supports it. */
    public void enableUibc(boolean on) {
        library.real.miracastSourceEnabledUIBCCallback(on && library.uibcSupport, id);
    }

    public void play(String url, double start) {
        library.real.videoPlaybackWantsToPlay(url, start, id);
    }

    /** What the sender's player control reads: {duration, position, rate}. */
    public double[] poll() {
        return new double[]{library.real.getVideoPlaybackDuration(id), library.real.getVideoPlaybackPosition(id),
                library.real.getVideoPlaybackRate(id)};
    }

    public void setRate(double rate) {
        library.real.videoPlaybackSetRate(rate, id);
    }

    public void seek(double seconds) {
        library.real.videoPlaybackSetPosition(seconds, id);
    }

    public void stopPlayback() {
        library.real.videoPlaybackWantsToStop(id);
    }

    /** Stops mirroring (the sender's screen share is paused or blocked). */
    public void disable() {
        library.real.disableMirroringClient(id);
    }

    public void disconnect() {
        library.end(id);
    }

    void closed() {
        open = false;
    }

    /** A UIBC HID report or packet for one of the devices whose descriptor came first. */
    void hidInput(boolean packet, int device, int[] data) {
        if (!hidDescriptors.containsKey(device)) return;
        int[] entry = new int[data.length + 2];
        entry[0] = packet ? 1 : 0;
        entry[1] = device;
        System.arraycopy(data, 0, entry, 2, data.length);
        hidInput.add(entry);
        if (device == MOUSE && data.length >= 3) {
            int x = Math.max(0, Math.min(width - 1, cursorX + (byte) data[1]));
            int y = Math.max(0, Math.min(height - 1, cursorY + (byte) data[2]));
            if ((data[0] & 1) != 0 && (buttons & 1) == 0) clicks.add(new int[]{x, y});
            buttons = data[0];
            if (x != cursorX || y != cursorY) moveCursor(x, y);
        } else if (device == KEYBOARD && data.length >= 8) {
            for (int i = 2; i < 8; i++) if (data[i] != 0) keys.add(data[i]);
        }
    }

    /**
     * A minimal H.264 (baseline, CAVLC) stream: SPS and PPS, and IDR pictures whose macroblocks are
     * all Intra 16x16 DC with no residual, which decode to mid grey.
     */
    static final class H264 {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur, n;

        static byte[] parameterSets(int width, int height) {
            int mbw = (width + 15) / 16, mbh = (height + 15) / 16;
            H264 sps = new H264();
            sps.bits(66, 8).bits(0xC0, 8).bits(31, 8).ue(0).ue(0).ue(2).ue(1).bits(0, 1)
                    .ue(mbw - 1).ue(mbh - 1).bits(1, 1).bits(1, 1);
            boolean crop = mbw * 16 != width || mbh * 16 != height;
            sps.bits(crop ? 1 : 0, 1);
            if (crop) sps.ue(0).ue((mbw * 16 - width) / 2).ue(0).ue((mbh * 16 - height) / 2);
            sps.bits(0, 1);
            H264 pps = new H264();
            pps.ue(0).ue(0).bits(0, 1).bits(0, 1).ue(0).ue(0).ue(0).bits(0, 1).bits(0, 2).se(0).se(0).se(0)
                    .bits(1, 1).bits(0, 1).bits(0, 1);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            sps.nal(0x67, b);
            pps.nal(0x68, b);
            return b.toByteArray();
        }

        static byte[] greyPicture(int width, int height, int idrId) {
            H264 s = new H264();
            s.ue(0).ue(7).ue(0).bits(0, 4).ue(idrId % 65536).bits(0, 1).bits(0, 1).se(0).ue(1);
            int mbs = ((width + 15) / 16) * ((height + 15) / 16);
            for (int i = 0; i < mbs; i++) {
                s.ue(3).ue(0).se(0).bits(1, 1); // I_16x16 DC, chroma DC, no qp change, no DC coefficients
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            s.nal(0x65, b);
            return b.toByteArray();
        }

        private H264 bits(int v, int count) {
            for (int i = count - 1; i >= 0; i--) {
                cur = (cur << 1) | ((v >> i) & 1);
                if (++n == 8) {
                    out.write(cur);
                    cur = 0;
                    n = 0;
                }
            }
            return this;
        }

        private H264 ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return bits(0, len - 1).bits(v + 1, len);
        }

        private H264 se(int v) {
            return ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        /** rbsp trailing bits, emulation prevention and the start code. */
        private void nal(int header, ByteArrayOutputStream to) {
            bits(1, 1);
            while (n != 0) bits(0, 1);
            to.write(0);
            to.write(0);
            to.write(0);
            to.write(1);
            to.write(header);
            int zeros = 0;
            for (byte v : out.toByteArray()) {
                if (zeros >= 2 && (v & 0xFF) <= 3) {
                    to.write(3);
                    zeros = 0;
                }
                to.write(v);
                zeros = v == 0 ? zeros + 1 : 0;
            }
        }
    }
}
