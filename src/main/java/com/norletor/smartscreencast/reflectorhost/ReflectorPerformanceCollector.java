/*
 * Runs one start/stop cycle of performance capture on the Reflector singleton and saves the
 * returned text as performance.csv. The reflector is looked up once at construction. If it is
 * null, both public calls log a message and return. Starting works only when performance logging
 * is enabled in settings and sets a flag. Stopping collects data only when that flag is set,
 * writes the data to USB storage or the app's data directory, and reports the outcome in a toast.
 */
package com.norletor.smartscreencast.reflectorhost;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norletor.smartscreencast.misc.UsbStorage;
import com.norletor.smartscreencast.misc.Utils;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

import java.io.File;
import java.io.FileOutputStream;

/*
 * Collects performance data from the reflector and writes it to a file.
 * Only active when a Reflector instance is available.
 */
public class ReflectorPerformanceCollector {
    private static final String TAG = "ReflectorPerformanceCol";

    private static final String PERFORMANCE_FILE_NAME = "performance.csv";

    private Reflector reflector;
    private Context   context;
    private boolean   capturingPerformanceStats;

    public ReflectorPerformanceCollector(Context context) {
        capturingPerformanceStats = false;
        this.context = context;
        // Looked up once and never reassigned, so a collector built while this is null stays
        // inactive for its whole life.
        reflector = Reflector.getInstance();
    }

    public void startPerformanceCollection() {
        if (reflector == null) {
            Log.d(TAG, "Reflector is not ready");
            return;
        }

        boolean performanceLoggingEnabled = ScreencastSettingsProvider.isPerformanceLoggingEnabled(context, Utils.isHammertime());
        Log.d(TAG, (performanceLoggingEnabled ? "performance logs are enabled" : "can't start collecting, performance logs are disabled"));
        if (!performanceLoggingEnabled) {
            return; // ignore if not allowed
        }

        reflector.startPerformanceCollection();
        Toast.makeText(context, "Started collecting   stats", Toast.LENGTH_LONG).show();
        Log.d(TAG, "Started collecting performance stats");

        // Set only after the settings check passed and collection began, so
        // stopPerformanceCollection ignores a start call that was refused.
        capturingPerformanceStats = true;
    }

    private File getBasePath() {
        // Fallback location, used when no USB device is returned or none passes the accessibility
        // check.
        File outputPath = new File(context.getApplicationInfo().dataDir);

        // check for availability of USB drives, prefer them to the builtin storage
        for (File usb : UsbStorage.getDevices(context).values()) {
            // The loop stops at the first device returned once the check passes, so at most one
            // USB path is chosen.
            if (UsbStorage.isAccessible(context)) {
                Log.d(TAG, "Have accessible usb storage");
                outputPath = new File(usb.getPath());
                break;
            }
        }

        Log.d(TAG, "performance will be written to " + outputPath.getPath());
        return outputPath;
    }

    // write the buffer to file
    private void writeToFile(File file, String buffer) {
        String message = "Failed to write performance stats";
        // FileOutputStream opened without append truncates any existing file, and
        // try-with-resources closes the stream even when writing fails. The sync call pushes the
        // bytes to the storage device before the toast claims success.
        try (FileOutputStream out = new FileOutputStream(file.getPath())) {
            out.write(buffer.getBytes());
            out.flush();
            out.getFD().sync();
            // Reached only after write, flush and sync have all succeeded. Any exception leaves
            // the failure text for the toast.
            message = "Performance stats written to " + PERFORMANCE_FILE_NAME;
        } catch (Exception e) {
            Log.e(TAG, "Could not find file to write performance stats", e);
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void stopPerformanceCollection() {
        if (reflector == null) {
            Log.d(TAG, "Reflector is not ready");
            return;
        }

        if (capturingPerformanceStats) {
            String performanceData = reflector.stopPerformanceCollection();
            // Returns without clearing the capture flag, so a later stop call asks the reflector
            // again.
            if (performanceData == null) {
                Log.d(TAG, "No diagnostics was collected");
                return;
            }

            // write the performance data to file performance.csv
            File outputPath = new File(getBasePath(), PERFORMANCE_FILE_NAME);
            writeToFile(outputPath, performanceData);

            // Cleared whether or not the file write succeeded, since writeToFile reports failure
            // only by log and toast.
            capturingPerformanceStats = false;
        } else {
            Log.e(TAG, "calling stopPerformanceCollection without start");
        }
    }

}
