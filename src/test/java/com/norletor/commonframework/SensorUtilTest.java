/*
 * Checks that SensorUtil decides whether presence and environmental sensors exist from the JSON
 * hardware description named by the ro.com.norletor.hardware property. It covers a missing file, a
 * file that lists both sensors, and a truncated file.
 */
package com.norletor.commonframework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sensorsComeFromTheHardwareDescription() throws Exception {
        // The path names a file that is never created, and a missing description yields no
        // sensors.
        SystemProperties.set("ro.com.norletor.hardware", new File(folder.getRoot(), "absent.json").getPath());
        assertFalse(SensorUtil.hasPresenceSensor());
        assertFalse(SensorUtil.hasEnvironmentalSensor());

        File doc = folder.newFile("hardware.json");
        // The entries take two forms: pir is flagged available, while hts only names an $impl.
        // Both count as present.
        Files.write(doc.toPath(), "{\"sensors\":{\"pir\":{\"available\":true},\"hts\":{\"$impl\":\"sht3x\"}}}".getBytes());
        SystemProperties.set("ro.com.norletor.hardware", doc.getPath());
        // The changed property is picked up on the very next call.
        assertTrue(SensorUtil.hasPresenceSensor());
        assertTrue(SensorUtil.hasEnvironmentalSensor());

        // An unreadable description counts as none.
        Files.write(doc.toPath(), "{\"sensors\":".getBytes());
        // The file is rewritten in place at the same path, and the answer changes, so its content
        // is read again.
        assertFalse(SensorUtil.hasPresenceSensor());
    }
}
