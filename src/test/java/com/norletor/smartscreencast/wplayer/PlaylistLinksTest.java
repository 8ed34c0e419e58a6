/*
 * Checks LinkChangeServer, which serves the playlist text it was given over HTTP on a fixed
 * localhost port, and ReflectorLinkUpdater.readReflectorsLinks, which must give null when the
 * reflector answers with an error status. Each test runs a real server and stops it in finally, so
 * a failed assertion does not leave it running.
 */
package com.norletor.smartscreencast.wplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The web player's playlists on a Hammertime board: fetched from the reflector, served to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaylistLinksTest {

    @Test
    public void theLocalServerServesAPlaylistWhoseLastVariantEndsWithItsResolution() throws Exception {
        // The second variant is 1280x720, but only an exact UTF-8 round trip of the body is
        // checked.
        String playlist = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhigh.m3u8\n";
        LinkChangeServer server = new LinkChangeServer();
        try {
            server.setM3u8Link(playlist);
            // The root path answers with exactly what setM3u8Link stored.
            HttpURLConnection page = (HttpURLConnection) new URL("http://localhost:" + LinkChangeServer.PORT + "/").openConnection();
            assertEquals(200, page.getResponseCode());
            try (InputStream in = page.getInputStream()) {
                assertEquals(playlist, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReflectorErrorGivesNoPlaylist() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through
        // getAddress().getPort().
        HttpServer reflector = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        reflector.createContext("/", exchange -> {
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        reflector.start();
        try {
            assertNull(new ReflectorLinkUpdater().readReflectorsLinks("http://localhost:" + reflector.getAddress().getPort() + "/links"));
        } finally {
            reflector.stop(0);
        }
    }
}
