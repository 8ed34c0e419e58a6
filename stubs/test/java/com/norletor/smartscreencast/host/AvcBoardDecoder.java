// Stand-in for the board's hardware H.264 video decoder (MediaCodec).
package com.norletor.smartscreencast.host;

import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.HashMap;

/**
 * Stands in for the board's hardware H.264 decoder, registered with Robolectric's MediaCodec and
 * MediaCodecList. It reads the picture size from the SPS (csd-0 or in-band), counts the pictures
 * of each access unit and renders each onto the surface the codec was configured with (the
 * TextureView that owns it draws them). A codec is
 * fed from one thread (the caster's), so its state is kept per thread.
 */
public final class AvcBoardDecoder implements ShadowMediaCodec.CodecConfig.Codec {

    public static final String NAME = "c2.board.avc.decoder";
    private static final Map<String, int[]> RENDERED = new HashMap<>();

    private final ThreadLocal<Surface> surface = new ThreadLocal<>();
    private final ThreadLocal<int[]> size = ThreadLocal.withInitial(() -> new int[2]);

    public static void register() {
        ShadowMediaCodec.addDecoder(NAME, new ShadowMediaCodec.CodecConfig(256 * 1024, 64, new AvcBoardDecoder()));
        MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setIsEncoder(false).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                .build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(NAME).setIsEncoder(false)
                .setCapabilities(caps).build());
    }

    /** {pictures, width, height} rendered so far onto the surface of this texture. */
    public static int[] renderedOnto(SurfaceTexture texture) {
        synchronized (RENDERED) {
            int[] r = RENDERED.get(String.valueOf(texture));
            return r == null ? new int[3] : r.clone();
        }
    }

    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        this.surface.set(surface);
        ByteBuffer csd = format.getByteBuffer("csd-0");
        if (csd != null) {
            byte[] b = new byte[csd.remaining()];
            csd.duplicate().get(b);
            process(b);
        }
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
        byte[] b = new byte[in.remaining()];
        in.get(b);
        int pictures = process(b);
        Surface s = surface.get();
        if (pictures > 0 && s != null) {
            int[] wh = size.get();
            synchronized (RENDERED) {
                int[] r = RENDERED.computeIfAbsent(textureOf(s), k -> new int[3]);
                r[0] += pictures;
                r[1] = wh[0];
                r[2] = wh[1];
            }
        }
        // Puts only one byte, the number of pictures that start in this input, into the output
        // buffer, where a real MediaCodec decoder configured with a surface renders each decoded
        // frame onto that surface instead.
        out.put((byte) pictures);
    }

    /** The texture a surface was made on (Surface(SurfaceTexture) is named after it). */
    private static String textureOf(Surface s) {
        Object shadow = Shadow.extract(s);
        if (shadow instanceof ShadowSurface) return String.valueOf(((ShadowSurface) shadow).getSurfaceTexture());
        return ReflectionHelpers.getField(s, "mName");
    }

    /** Walks the Annex-B NAL units; returns how many pictures start in them. */
    private int process(byte[] b) {
        int pictures = 0;
        for (int i = 0; i + 3 < b.length; i++) {
            if (b[i] != 0 || b[i + 1] != 0 || b[i + 2] != 1) continue;
            int type = b[i + 3] & 0x1F;
            Bits r = new Bits(b, i + 4);
            if (type == 7) {
                readSps(r);
            } else if ((type == 1 || type == 5) && r.ue() == 0) {
                pictures++;
            }
        }
        return pictures;
    }

    private void readSps(Bits r) {
        int profile = r.u(8);
        r.u(16);
        r.ue();
        if (profile == 100 || profile == 110 || profile == 122 || profile == 244) {
            throw new IllegalArgumentException("only baseline and main profiles are decoded here");
        }
        r.ue();
        int pocType = r.ue();
        if (pocType == 0) r.ue();
        else if (pocType == 1) throw new IllegalArgumentException("pic_order_cnt_type 1 is not decoded here");
        r.ue();
        r.u(1);
        int mbw = r.ue() + 1, mbh = r.ue() + 1;
        boolean frameMbsOnly = r.u(1) == 1;
        if (!frameMbsOnly) r.u(1);
        r.u(1);
        int[] crop = new int[4];
        if (r.u(1) == 1) for (int k = 0; k < 4; k++) crop[k] = r.ue();
        int[] wh = size.get();
        wh[0] = mbw * 16 - 2 * (crop[0] + crop[1]);
        wh[1] = mbh * 16 * (frameMbsOnly ? 1 : 2) - 2 * (crop[2] + crop[3]);
    }

    /** Exp-Golomb reader over a NAL payload, skipping emulation prevention bytes. */
    private static final class Bits {
        private final byte[] b;
        private int pos, bit, zeros;

        Bits(byte[] b, int pos) {
            this.b = b;
            this.pos = pos;
        }

        int u(int n) {
            int v = 0;
            while (n-- > 0) {
                if (bit == 0 && zeros >= 2 && b[pos] == 3) {
                    pos++;
                    zeros = 0;
                }
                v = (v << 1) | ((b[pos] >> (7 - bit)) & 1);
                if (++bit == 8) {
                    zeros = b[pos] == 0 ? zeros + 1 : 0;
                    bit = 0;
                    pos++;
                }
            }
            return v;
        }

        int ue() {
            int lead = 0;
            while (u(1) == 0) lead++;
            return (1 << lead) - 1 + u(lead);
        }
    }
}
