package com.norletor.smartscreencast.wplayer;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ReflectorLinkUpdater {

    private static final String TAG = "ReflectorLinkUpdater";

    private static final int REFLECTOR_LINKS_TIMEOUT = 5 * 1000;
    private static final int CONNECT_TIMEOUT = 2000;
    private static final int READ_TIMEOUT = 2000;

    private int BUFFER_SIZE = 8192;

    /**
     * Shared by all instances and run on one thread, so fetches go one at a time; a fetch still
     * running past the get timeout delays the next one.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();

    private String m3u8Link; // playlist with all resolutions

    static String RESOLUTION = "RESOLUTION";


    /**
     * Cuts out the block from the '#' before the first "1920x1080" up to the next '#', that is,
     * the variant's tag line and its URI line. The playlist is returned unchanged without Full HD
     * or with fewer than two RESOLUTION entries.
     */
    public String removeFullHdLink(String originalPlaylist) {
        // finding Full HD playlist in passed playlist
        int fullHdIndex = originalPlaylist.indexOf("1920x1080");
        int prevTagIndex = 0; // 0 means start tag for first resolution
        while(originalPlaylist.indexOf("#", prevTagIndex + 1) < fullHdIndex) {
            int tagIndex = originalPlaylist.indexOf("#",prevTagIndex + 1);
            // With no '#' left, indexOf gives -1, which is below any found index, so the loop
            // would not end without this.
            if(tagIndex == -1 ) break;
            prevTagIndex = tagIndex;
        }
        int nextTagIndex = originalPlaylist.indexOf("#", prevTagIndex + 1);
        // for last tag "nextTagIndex" will be -1 by indexOf. So we need to use max available index for the end. We assume that full resolution playlist is last
        if (nextTagIndex == -1) {
            nextTagIndex = originalPlaylist.length();
        }
        // check that playlist has more than one resolution in it. If there is only one, we could use it
        int resolutionTagIndex = originalPlaylist.indexOf(RESOLUTION);
        // An index of 0 counts as absent too.
        boolean isZeroOrOneResolution = resolutionTagIndex <= 0 || originalPlaylist.indexOf(RESOLUTION, resolutionTagIndex + 1) <= 0;
        if (fullHdIndex > 0 && ! isZeroOrOneResolution) { // prevents removing of single occurrence of 1920x1080 resolution
            // replace drops every identical copy of the block.
            originalPlaylist = originalPlaylist.replace(originalPlaylist.substring(prevTagIndex, nextTagIndex), "");
        }
        return originalPlaylist;
    }


    public String readReflectorsLinks(String baseUrl) {

        // Yields null on any failure inside, as a timeout or error in get does.
        Callable<String> callable = () -> {
            String m3u8 = null;
            HttpURLConnection con = null;
            try {
                URL url = new URL(baseUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(CONNECT_TIMEOUT);
                con.setReadTimeout(READ_TIMEOUT);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("Content-Length", Integer.toString("".getBytes().length));
                con.setRequestProperty("Content-Language", "en-US");
                con.setUseCaches(false);
                con.setDoOutput(true);

                // Opening the output stream sends the POST with an empty body, matching
                // Content-Length 0.
                try (DataOutputStream wr = new DataOutputStream(con.getOutputStream())) {
                    wr.writeBytes("");
                } catch (Exception e) {
                    Log.e(TAG, "Exception during sending data to reflector server", e);
                }
                // Throws for HTTP error statuses; the outer catch then returns null.
                InputStream inputStream = con.getInputStream();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(inputStream))) {
                    StringBuilder sb = new StringBuilder();
                    char[] buffer = new char[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer, 0, BUFFER_SIZE)) > 0) {
                        sb.append(buffer, 0, n);
                    }
                    m3u8 = sb.toString();
                } catch (Exception e) {
                    Log.e(TAG, "Exception during reading data from reflector server", e);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception during waiting reflector server", e);
            } finally {
                if(con != null) con.disconnect();
            }
            return m3u8;
        };

        Future<String> reader = executorService.submit(callable);
        try {
            // On timeout the task is not cancelled, and m3u8Link becomes null, so an earlier
            // target's playlist is not served.
            m3u8Link = reader.get(REFLECTOR_LINKS_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e(TAG, "Exception during waiting reflector server", e);
            m3u8Link = null;
        }
        Log.d(TAG, "m3u8Link: " + m3u8Link);
        return m3u8Link;
    }
}
