/*
 * Serves the playlist text given to setM3u8Link from a local NanoHTTPD server on port 18080,
 * answering every request with that same text and logging the resolution values it lists.
 */
package com.norletor.smartscreencast.wplayer;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;

public class LinkChangeServer extends NanoHTTPD {

    /**
     * Length of "RESOLUTION" plus the following '='. For "RESOLUTION=1280x720,CODECS=..." the
     * substring begins at "1280x720,..." and the split keeps "1280x720".
     */
    private final int START_RESOLUTION = 11;
    static final int PORT = 18080;

    private String m3u8Link;

    private static final String TAG = "LinkChangeServer";

    public LinkChangeServer() throws IOException {
        super(PORT);
        // Starts listening in the constructor with a 5000 ms socket read timeout on a non-daemon
        // thread.
        start(5000, false);
        Log.d(TAG, "Running local server to http://127.0.0.1:" + PORT);
    }

    public void setM3u8Link(final String m3u8Link) {
        this.m3u8Link = m3u8Link;
    }

    @Override
    public Response serve(IHTTPSession session) {
        logResolutions();
        return newFixedLengthResponse(m3u8Link);
    }

    private void logResolutions() {
        int start = 0;
        StringBuilder logLine = new StringBuilder();
        // The search starts at index 1, so a match at index 0 is skipped.
        while ((start = m3u8Link.indexOf(ReflectorLinkUpdater.RESOLUTION, start + 1)) > 0) {
            // The value ends at the next comma, or at its line's end when it is the last attribute.
            logLine.append(m3u8Link.substring(start + START_RESOLUTION).split("[,\\s]", 2)[0]).append(", ");
        }
        Log.d(TAG, "Resolutions: " + logLine);
    }
}
