/*
 * Decodes a stream of encoded video frames onto a Surface with an Android MediaCodec.
 * addEncodedData holds the instance lock while it builds or rebuilds the codec and then feeds the
 * frame. A codec is built when none exists, or when the configuration bytes change and the
 * connection type and host checks allow a rebuild. rebuildDecoder picks a codec name, fills a
 * MediaFormat from the current size and configuration bytes, then starts the codec. In the SYNC
 * mode set by the constructor, frames go straight into codec input buffers while a polling thread
 * drains output buffers to the surface. close stops that thread before it releases the codec.
 */
package com.norletor.smartscreencast.reflector.internal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.norletor.smartscreencast.reflector.HostApp;
import com.norletor.smartscreencast.reflector.wrapper.Codec;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * addEncodedData and close both synchronize on the instance, and rebuildDecoder is only called
 * from addEncodedData, so feeding, rebuilding and teardown never overlap.
 */
public class Decoder {

    private static final String TAG = "Decoder";
    private static final boolean DUMP_H264 = false;

    private static final String VP8_MIMETYPE = "video/x-vnd.on2.vp8";
    private static final String H264_MIMETYPE = "video/avc";
    private static final String HEVC_MIMETYPE = "video/hevc";

    private static final boolean USE_HEVC = false;

    private H264Writer mH264writer;
    private int mH264lastFileId = 0;

    /**
     * -1 means no frame has arrived since the last rebuild; the next frame's pts is then recorded
     * here.
     */
    private long initialPTS = -1;
    private MediaFormat format;

    /**
     * Volatile because callers clear it while the polling thread reads it on every loop pass.
     */
    private volatile boolean pollingThreadKeepRunning = false;

    private final HostApp hostApp;
    private final Client.ConnectionType type;
    private final Mode mode;
    private MediaCodec decoder;

    private Thread pollingThread;
    private int width, height;
    private Surface surface;
    private Codec codec;
    private ByteBuffer[] inputBuffers;
    /**
     * Concurrent because it is filled under the instance lock but drained from the codec's
     * callback thread without that lock.
     */
    private Queue<Packet> packetQueue = new ConcurrentLinkedQueue<>();
    /**
     * Copy of the configuration bytes last used to configure the codec, or last stored on the
     * Miracast path, compared against each new frame's extra data.
     */
    private byte[] lastExtraData;
    /**
     * MediaCodec dequeue timeouts are in microseconds, so each wait lasts at most 25 ms.
     */
    private static final int DECODER_TIMEOUT = 25000;

    /**
     * Encoded frame waiting for an input buffer in ASYNC mode; only the first dataSize bytes of
     * data are fed to the codec.
     */
    private class Packet {
        final byte[] data;
        final int dataSize;
        final long pts;

        Packet(byte[] data, int dataSize, long pts) {
            // Cloned so that later writes by the caller into the same array cannot change a queued
            // frame.
            this.data = data.clone();
            this.dataSize = dataSize;
            this.pts = pts;
        }
    }

    /**
     * Filled only when hostApp.isHammertime() holds and no codec exists; it is guarded by the
     * instance lock.
     */
    private List<MissedData> missedFrames = new ArrayList<>();
    /**
     * Frame kept while no decoder exists. extraData may be null.
     */
    private class MissedData{
        byte[] bytes;
        int dataSize;
        byte[] extraData;
        private long pts;

        MissedData(byte[] bytes, int dataSize, byte[] extraData, long pts){
            this.bytes = bytes.clone();
            this.dataSize  = dataSize;
            this.extraData = extraData == null ? null : extraData.clone();
            this.pts = pts;
        }
    }


    public Decoder(HostApp hostApp, Client.ConnectionType type, Surface surface, Codec codec, int width, int height) {
        Log.i(TAG, "construct decoder " + width + "+" + height + " protocol=" + type);
        this.hostApp = hostApp;
        this.surface = surface;
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.type = type;
        // With SYNC, addEncodedData writes straight into input buffers and rebuildDecoder starts a
        // polling thread rather than setting a callback.
        this.mode = Mode.SYNC;
    }

    public void close() {
        Log.d(TAG, "close()");
        // The lock is the one addEncodedData takes, so no frame is fed and no rebuild runs during
        // teardown.
        synchronized (this) {
            if (missedFrames.size()>0){
                missedFrames.clear();
            }
            Log.d(TAG, "{{{{ close() synchronized");
            // The thread must stop before the codec is released because it keeps calling
            // dequeueOutputBuffer; it sees the cleared flag after at most one 25 ms wait.
            if (pollingThread != null) {
                pollingThreadKeepRunning = false;
                try {
                    pollingThread.join();
                } catch (InterruptedException e) {
                    Log.e(TAG, "Failed to join the polling thread", e);
                }
            }

            // Packets still queued were meant for the codec that is being closed.
            packetQueue.clear();

            try {
                if (decoder != null) {
                    Log.d(TAG, "close(): stop and release decoder");
                    // If the codec is already in a state where any of these calls fail, the
                    // IllegalStateException is logged and the remaining calls are skipped.
                    decoder.flush();
                    decoder.stop();
                    decoder.release();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "Failed to finalize the decoder", e);
            }
            Log.d(TAG, "close() synchronized }}}{");
        }
    }

    /**
     *  Feeds one encoded frame to the decoder, rebuilding the decoder first when there is none yet
     *  or when the extra data requires it.
     * */
    public void addEncodedData(byte[] bytes, int dataSize, byte[] extraData, long pts) {
        synchronized (this) {
            // The first frame always builds, because decoder is null. A change in configuration
            // bytes rebuilds only when rebuildOnExtraDataChange allows it, which it never does for
            // Miracast on AM40 or Hammertime.
            if (decoder == null || rebuildOnExtraDataChange(extraData)) {
                Log.i(TAG, "{{{{ rebuildDecoder(extraData);");
                rebuildDecoder(extraData);
                Log.i(TAG, "rebuildDecoder(extraData); }}}}");
            }

            if (initialPTS == -1) {
                initialPTS = pts;
            }

            // no decoder available: on Hammertime keep the frame to feed it later
            if (decoder==null) {
                // When the host check fails, the frame is dropped rather than kept.
                if (hostApp.isHammertime()) missedFrames.add(new MissedData(bytes, dataSize, extraData, pts));
                Log.w(TAG, "missed frames in queue " + missedFrames.size());
                return;
            }


            if (hostApp.isHammertime()) {
                if (missedFrames.size() > 0) { // restore missed frames
                    Log.i(TAG, "restoring missed frames, count " + missedFrames.size());
                }
                // Kept frames are fed oldest first and before the current frame, so decode order
                // is preserved; clearing afterwards makes sure each is fed only once.
                for (MissedData data : missedFrames) { // feed them before the current frame
                    switch (mode) {
                        case ASYNC:
                            addEncodedDataAsync(data.bytes, data.dataSize, data.pts);
                            break;
                        case SYNC:
                            addEncodedDataSync(data.bytes, data.dataSize, data.pts);
                            break;
                    }
                }
                missedFrames.clear();
            }

            switch (mode) {
                case ASYNC:
                    addEncodedDataAsync(bytes, dataSize, pts);
                    break;
                case SYNC:
                    addEncodedDataSync(bytes, dataSize, pts);
                    break;
            }
        }
    }

    /**
     * Only queues the frame; onInputBufferAvailable in the codec callback pulls it when a buffer
     * frees up.
     */
    private void addEncodedDataAsync(byte[] bytes, int dataSize, long pts) {
        Packet packet = new Packet(bytes, dataSize, pts);
        packetQueue.add(packet);
    }

    /**
     * i runs from 1 to 19, so there are up to 19 waits of 25 ms, blocking the caller for about 475
     * ms before the frame is dropped. An IllegalStateException ends the retries at once, without
     * the give-up log.
     */
    private void addEncodedDataSync(byte[] bytes, int dataSize, long pts) {
        final int TRY_LIMIT = 20;
        int input_index = -1;
        int i = 1;

        while (i < TRY_LIMIT) {
            try {
                input_index = decoder.dequeueInputBuffer(DECODER_TIMEOUT);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Illegal state attempting to input buffer. Skipping.", e);
                break;
            }
            if (input_index < 0) {
                Log.w(TAG, "Failed to get input buffer on attempt " + i);
                i++;
                continue;
            }

            ByteBuffer inputBuf;
            // From Lollipop on, the buffer is fetched by index; on earlier versions, the array
            // cached after start or by the polling thread is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                inputBuf = decoder.getInputBuffer(input_index);
            } else {
                inputBuf = inputBuffers[input_index];
            }
            ((Buffer) inputBuf).clear();
            inputBuf.put(bytes, 0, dataSize);
            // Flags 0 marks an ordinary frame, queued with the caller's pts unchanged.
            decoder.queueInputBuffer(input_index, 0, dataSize, pts, 0);
            break;
        }
        if (i >= TRY_LIMIT) {
            Log.e(TAG, "Could not get an input buffer, so we gave up, which is a fatal error");
        }
    }

    /**
     * Returns the first decoder, in MediaCodecList order, that is not an encoder, reports
     * capabilities for mimeType, has no blacklisted substring in its name and lists mimeType among
     * its supported types; otherwise it returns an empty string.
     */
    private static String getDecoderName(HostApp hostApp, String mimeType, String[] blackList) {
        Log.d(TAG, "getDecoderName() for " + mimeType);

        // bypass the Hammertime codec check
        if (hostApp.isHammertime() && H264_MIMETYPE.equals(mimeType)){
            String decoderName = "OMX.amlogic.avc.decoder.awesome";
            Log.d(TAG, "getDecoderName for hammertime " + mimeType + ": " + decoderName);
            return decoderName;
        }

        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            Log.i(TAG, "Inspecting codec " + info.getName());

            // Don't consider encoders
            if (info.isEncoder()) {
                Log.i(TAG, "- Codec is an encoder. Skipping.");
                continue;
            }

            boolean broken = false;

            try {
                // A codec whose capability query returns null or throws does not handle this type
                // and is skipped.
                if (info.getCapabilitiesForType(mimeType) == null) {
                    continue;
                }
            } catch (Exception e) {
                Log.e(TAG, "- Codec did not have proper capabilities. Skipping.");
                continue;
            }

            // Skip the blacklisted codecs
            String codecName = info.getName().toLowerCase(Locale.US);
            for (String aBlackList : blackList) {
                if (codecName.contains(aBlackList.toLowerCase(Locale.US))) {
                    broken = true;
                    break;
                }
            }

            // Broken, don't look any further at this codec
            if (broken) {
                Log.e(TAG, "- Codec is blacklisted. Skipping.");
                continue;
            }

            for (String t : info.getSupportedTypes()) {
                // The type comparison ignores case, so a type listed in different letter case
                // still matches.
                if (t.equalsIgnoreCase(mimeType)) {
                    String decoderName = info.getName();

                    Log.i(TAG, "Choosing " + decoderName + " for decoding");

                    return decoderName;
                }
            }
        }

        // An empty name signals that no decoder was found; rebuildDecoder checks for it with
        // TextUtils.isEmpty.
        String decoderName = "";
        Log.d(TAG, "getDecoderName for " + mimeType + ": " + decoderName);
        return decoderName;
    }



    /**
     * Each call closes the previous writer, then appends the configuration and one frame to the
     * file numbered by mH264lastFileId.
     */
    private void writeH264Data(byte[] bytes, byte[] extraData) {
        if (mH264writer != null) {
            mH264writer.close();
        }
        String path = "/sdcard/test_" + mH264lastFileId + ".h264";
        mH264writer = new H264Writer(path);
        // Write codecConfig
        mH264writer.setCodecConfig(extraData);
        // Write frame
        if (mH264writer != null) {
            mH264writer.writeFrame(bytes);
        }
    }

    /**
     * For Miracast on AM40 and Hammertime the codec and surface are reused:
     * changed extra data is only stored and no rebuild is fired.
     * Otherwise a change of the extra data requests a rebuild.
     **/
    private boolean rebuildOnExtraDataChange(byte[] extraData) {
        // On this path the new bytes are stored here, so the same configuration is not reported as
        // changed on the next frame; on the other path only rebuildDecoder updates lastExtraData.
        if (type == Client.ConnectionType.MIRACAST && (hostApp.isAm40() || hostApp.isHammertime())) {
            if (hasExtraDataChanged(extraData)) {
                Log.d(TAG, "extraData changed. storing new values." +
                        "skip codec rebuild on extradata for miracast ");
                lastExtraData = extraData.clone();
            }
            return false;
        } else {
            if (hasExtraDataChanged(extraData)) {
                Log.v(TAG, "rebuildOnExtraDataChange: do it");
                return true;
            } else {
                return false;
            }
        }
    }

    private boolean hasExtraDataChanged(byte[] extraData) {
        // A frame without configuration bytes never counts as a change, so it keeps the current
        // codec and the stored bytes.
        if (extraData == null) {
            return false;
        }

        // The first configuration after none was stored always counts as a change.
        if (lastExtraData == null) {
            Log.i(TAG, "hasExtraDataChanged: lastExtraData == null");
            Log.d(TAG, "hasExtraDataChanged:" +
                    "\n\t first received extraData:" + bytesToHex(lastExtraData) +
                    "\n\t new:" + bytesToHex(extraData));
            return true;
        }

        if (extraData.length != lastExtraData.length) {
            Log.i(TAG, "hasExtraDataChanged: extraData.length != lastExtraData.length");
            Log.d(TAG, "hasExtraDataChanged:" +
                    "\n\t old:" + bytesToHex(lastExtraData) +
                    "\n\t new:" + bytesToHex(extraData));
            return true;
        }

        if (!Arrays.equals(extraData, lastExtraData)) {
            Log.i(TAG, "extraData != lastExtraData");
            Log.d(TAG, "hasExtraDataChanged:" +
                    "\n\t old:" + bytesToHex(lastExtraData) +
                    "\n\t new:" + bytesToHex(extraData));
            return true;
        }

        return false;
    }

    /**
     * The codec object is created once and later reconfigured in place. Each rebuild drops queued
     * packets, stops the polling thread, resets initialPTS and configures the codec with the
     * current width, height and configuration bytes. It leaves decoder null only when creation or
     * configuration fails, so the next frame tries again.
     */
    private void rebuildDecoder(byte[] extraData) {
        Log.i(TAG, "rebuildDecoder");

        packetQueue.clear();

        // The old thread polls this codec, so it has to be joined before the codec is stopped and
        // configured again.
        if (pollingThread != null) {
            pollingThreadKeepRunning = false;
            try {
                pollingThread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, "Failed to join polling thread on rebuild", e);
            }
            pollingThread = null;
        }
        initialPTS = -1;

        // "ERROR" stays as the mime type only when codec matches none of the three cases.
        String mime = "ERROR";

        switch (codec) {
            case VP8:
                mime = VP8_MIMETYPE;
                break;
            case H264:
                mime = H264_MIMETYPE;
                break;
            case HEVC:
                mime = HEVC_MIMETYPE;
                break;
        }

        String decoderName = getDecoderName(hostApp, mime, blackList);

        // With no name, the method returns before touching the codec, so any existing decoder is
        // left as it was.
        if (TextUtils.isEmpty(decoderName)) {
            Log.e(TAG, " cannot get decoder name for mime type: " + mime);
            return;
        }

        // A new codec is created only once. Later rebuilds flush and stop the existing one, which
        // returns it to the uninitialized state in which configure may be called again.
        if (decoder == null) {
            try {
                Log.i(TAG, "MediaCodec.createByCodecName: " + decoderName);
                decoder = MediaCodec.createByCodecName(decoderName);
            } catch (IOException e) {
                Log.e(TAG, "Failed to create initial decoder", e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Failed to create initial decoder with an invalid name: " + decoderName, e);
            }
        } else {
            try {
                decoder.flush();
                decoder.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Failed to de-initialize the decoder", e);
            }
        }

        // A null decoder here means creation failed; addEncodedData will call this method again on
        // the next frame.
        if (decoder == null) {
            Log.e(TAG, "rebuildDecoder failed to create new decoder, will try for next frame");
            return;
        }

        // Width and height are read only here, so updateDimensions takes effect at the next
        // rebuild.
        format = MediaFormat.createVideoFormat(mime, width, height);
        format.setString(MediaFormat.KEY_MIME, mime);

        if (extraData != null) {
            if (codec == Codec.H264) {
                // csd-0 wraps the whole array, so it holds every unit in the configuration bytes,
                // not only the first.
                ByteBuffer csd0 = ByteBuffer.wrap(extraData);
                format.setByteBuffer("csd-0", csd0);
                int startIndex = -1;
                // The search starts at 4 to skip the leading start code. For example, with bytes
                // 00 00 00 01 at index 0 and again at index 12, startIndex becomes 12 and csd-1
                // covers index 12 to the end.
                for (int i = 4; i + 3 < extraData.length; ++i) {
                    if (extraData[i] == 0 && extraData[i + 1] == 0 && extraData[i + 2] == 0 && extraData[i + 3] == 1) {
                        startIndex = i;
                        break;
                    }
                }
                if (startIndex >= 0) {
                    ByteBuffer csd1 = ByteBuffer.wrap(extraData, startIndex, extraData.length - startIndex);
                    format.setByteBuffer("csd-1", csd1);
                } else {
                    Log.w(TAG, "No start code found for csd-1 in extraData");
                }
            } else if (codec == Codec.HEVC) {
                ByteBuffer csd0 = ByteBuffer.wrap(extraData);
                format.setByteBuffer("csd-0", csd0);
            }
            // A copy is kept so that comparisons see exactly the bytes this codec was configured
            // with.
            lastExtraData = extraData.clone();
        } else {
            // Storing null makes the next non-null configuration count as a change.
            lastExtraData = null;
        }

        if (mode == Mode.ASYNC) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                decoder.setCallback(new MediaCodec.Callback() {

                    @Override
                    public void onInputBufferAvailable(MediaCodec codec, int index) {
                        Packet packet = packetQueue.poll();
                        int dataSize = 0;
                        long pts = 0;
                        // If the queue is empty, the buffer is still queued, holding zero bytes at
                        // pts 0, so the codec gets the buffer back.
                        if (packet != null) {
                            ByteBuffer b = codec.getInputBuffer(index);
                            ((Buffer) b).clear();
                            b.put(packet.data, 0, packet.dataSize);
                            pts = packet.pts;
                            dataSize = packet.dataSize;
                        }
                        try {
                            codec.queueInputBuffer(index, 0, dataSize, pts, 0);
                        } catch (IllegalStateException e) {
                            Log.w(TAG, "Attempted to submit an input buffer in an illegal state, which might mean a transition is occurring");
                        }
                    }

                    @Override
                    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                        try {
                            // Passing true renders the frame to the configured surface.
                            codec.releaseOutputBuffer(index, true);
                        } catch (IllegalStateException e) {
                            Log.w(TAG, "Attempted to release an output buffer in an illegal state, which might mean a transition is occurring");
                        }
                    }

                    @Override
                    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                        Log.e(TAG, "Decoder experienced an internal error", e);
                    }

                    @Override
                    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                        Log.i(TAG, "Decoder changed format to " + format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT));
                    }

                });
            } else {
                Log.e(TAG, "Attempting to use ASYNC mode on a version of Android that does not support it");
            }
        }

        if (mode == Mode.SYNC) {
            pollingThreadKeepRunning = true;
            // The thread is created here but started only after the codec starts; if configuration
            // fails, it never runs.
            pollingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (pollingThreadKeepRunning) {
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                        // MIN_VALUE matches none of the branches below, so a failed dequeue does
                        // nothing more, and the cleared flag ends the loop.
                        int outIndex = Integer.MIN_VALUE;
                        try {
                            outIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_TIMEOUT);
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "Illegal state attempting to dequeue output buffer. Skipping.", e);
                            pollingThreadKeepRunning = false;
                        }

                        if (outIndex >= 0) {
                            decoder.releaseOutputBuffer(outIndex, true);
                        } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat format = decoder.getOutputFormat();
                            Log.i(TAG, "Decoder changed format to " + format.getInteger(MediaFormat.KEY_WIDTH) + "x" + format.getInteger(MediaFormat.KEY_HEIGHT));
                        } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            // Refreshes the cached array used by addEncodedDataSync on versions
                            // before Lollipop.
                            inputBuffers = decoder.getInputBuffers();
                        }
                    }
                }
            });
        }

        try {
            decoder.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            // Configuring with the surface makes decoded frames render there; there is no crypto
            // object, and flag 0 selects decoding.
            decoder.configure(format, surface, null, 0);
            decoder.start();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed to configure decoder with an invalid argument", e);
            // Released and dropped, so the next frame builds a new decoder.
            decoder.release();
            decoder = null;
            return;
        } catch (IllegalStateException e) {
            Log.e(TAG, "Failed to configure decoder in an invalid state", e);
            decoder.release();
            decoder = null;
            return;
        }

        // Before Lollipop, buffers are reached through this array, which is only valid once the
        // codec has started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            inputBuffers = decoder.getInputBuffers();
        }
        if (pollingThread != null) {
            pollingThread.start();
        }
    }

    /**
     * Only stores the size; the codec picks it up at the next rebuildDecoder.
     */
    public void updateDimensions(int width, int height) {
        Log.d(TAG, "updateDimensions: " + width + "x" + height);
        this.width = width;
        this.height = height;
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, so n bytes give 2n characters, and null gives
     * "null". For example, bytes {0x0A, -1} give "0AFF".
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns -1 into 255 rather than a negative index, so the shift gives
            // 15 and the low nibble gives 15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    // HEVC decoding is disabled
    public static boolean isHEVCSupported(HostApp hostApp) {
        return false;
    }

    /**
     * Entries are matched in getDecoderName as case-insensitive substrings of codec names.
     */
    private static String[] blackList = {
            "OMX.google.h264",
            "OMX.google.hevc",
            "OMX.qcom.audio.decoder.multiaac",
            "OMX.SEC.avc.sw.dec"
    };

    private enum Mode {SYNC, ASYNC}
}
