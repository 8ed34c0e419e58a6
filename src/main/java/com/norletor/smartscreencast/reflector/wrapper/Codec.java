/*
 * Lists three video compression formats: H.264, HEVC and VP8.
 */
package com.norletor.smartscreencast.reflector.wrapper;

public enum Codec {
    H264,
    HEVC,
    VP8
}
