/*
 * Fetches the current time from a remote HTTPS endpoint and returns the long found under the
 * serverTime key of its JSON reply, or one of three negative error codes. getRemoteTimePosix makes
 * the whole request on the calling thread and reads the body line by line. It closes the streams
 * through closeQuitly and sorts failures by matching substrings of the exception message.
 */
package com.norletor.smartscreencast.misc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class DateRetriever {

    /**
     * The error codes are negative, which keeps them apart from any non-negative time value
     * returned on success.
     */
    public static final int ERROR_GET_TIME = -1;
    public static final int ERROR_SSL_HANDSHAKE = -2;
    public static final int ERROR_NO_NETWORK = -3;

    private static final String TAG = "SSC:HTTPDateRetr";

    private static final String DATE_URL = "https://ws.timeservice.example/v2/ping";
    private static final String DATE_JSON_NAME = "serverTime";
    /**
     * These substrings are matched case-insensitively against exception messages to classify
     * failures.
     */
    private static final String EXT_CERT_EXCEPTION_MSG = "ExtCertPathValidatorException";
    private static final String VERIFICATION_EXCEPTION_MSG = "not verified";
    private static final String NO_NETWORK_EXCEPTION_MSG = "Unable to resolve host";
    private static final String TIMEOUT_EXCEPTION_MSG = "failed to connect";

    public static long getRemoteTimePosix() {
        Log.d(TAG, "Retrieving datetime from server");
        try {
            URL url = new URL(DATE_URL);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Charset", "UTF-8");

            StringBuilder responseContent = new StringBuilder();

            BufferedReader bufferedReader = null;
            InputStream inputStream = null;
            try {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which only drops line breaks between
                    // JSON tokens before parsing.
                    responseContent.append(line);
                }
            } finally
            {
                // The reader is closed before the raw stream. A null stream is skipped, and close
                // errors are ignored so that cleanup in this finally block does not replace an
                // exception thrown while reading.
                closeQuitly(bufferedReader);
                closeQuitly(inputStream);
            }

            String contentString = responseContent.toString();
            JSONObject jsonObject = new JSONObject(contentString);
            // The value is fetched with getString and then parsed to a long. A missing key or
            // non-numeric text throws, and that exception reaches the generic catch, which returns
            // ERROR_GET_TIME unless its message matches one of the other patterns.
            long dateLong = Long.valueOf(jsonObject.getString(DATE_JSON_NAME));
            Log.d(TAG, "Datetime received is: " + dateLong);
            return dateLong;
        } catch (SSLHandshakeException e) {
            Log.d(TAG, "Caught SSL handshake exception: ", e);
            // A handshake failure whose message mentions certificate path validation is reported
            // as a generic time error rather than as an SSL handshake error.
            if (e.getMessage().toLowerCase().contains(EXT_CERT_EXCEPTION_MSG.toLowerCase()))
                return ERROR_GET_TIME;

            return ERROR_SSL_HANDSHAKE;
        } catch (Exception e) {
            Log.d(TAG, "Caught exception: ", e);
            // Host resolution and connect failures both map to ERROR_NO_NETWORK. This check runs
            // before the "not verified" check, so a message containing both patterns counts as no
            // network.
            if (e.getMessage().toLowerCase().contains(NO_NETWORK_EXCEPTION_MSG.toLowerCase())
                    || e.getMessage().toLowerCase().contains(TIMEOUT_EXCEPTION_MSG.toLowerCase()))
                return ERROR_NO_NETWORK;

            if (e.getMessage().toLowerCase().contains(VERIFICATION_EXCEPTION_MSG.toLowerCase()))
                return ERROR_SSL_HANDSHAKE;
            return ERROR_GET_TIME;
        }
    }

    /**
     * Closes the resource when it is present and ignores any IOException from close.
     */
    private static void closeQuitly(Closeable closeable) {
        if (null != closeable) try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
