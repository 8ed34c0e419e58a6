/*
 * Checks AudioSettings against a JSON hardware description named by the ro.com.norletor.hardware
 * property and against stored levels. The speaker default volume and the microphone implementation
 * come from the description, the bass level comes from storage, and microphones marked required
 * stay enabled.
 */
package com.norletor.commonframework.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemProperties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storedLevelsAndHardwareDefaultsAndMicrophoneStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File doc = folder.newFile("hardware.json");
        // speakers.default_volume gives the default volume of 40. microphones.$default marks them
        // required, and $impl picks the harman implementation.
        Files.write(doc.toPath(), ("{\"audio\":{\"speakers\":{\"default_volume\":40},"
                + "\"microphones\":{\"$default\":\"required\",\"$impl\":\"harman\"}}}").getBytes());
        SystemProperties.set("ro.com.norletor.hardware", doc.getPath());

        assertEquals(40, AudioSettings.getDefaultAudioVolume());
        // Nothing is stored yet, so the getter returns the default it was handed.
        assertEquals(AudioSettings.getDefaultAudioBassLevel(), AudioSettings.getAudioBassLevel(app,
                AudioSettings.getDefaultAudioBassLevel()));
        // The setter reports a successful write with true.
        assertTrue(AudioSettings.setAudioBassLevel(app, 7));
        // The stored 7 is returned instead of the default 0.
        assertEquals(7, AudioSettings.getAudioBassLevel(app, 0));
        assertEquals(AudioSettings.MIC_ARRAY_IMPL_HARMAN, AudioSettings.getInternalMicrophonesImpl());
        // Required microphones stay enabled whatever is stored.
        AudioSettings.setInternalMicrophonesEnabled(app, false);
        assertTrue(AudioSettings.isInternalMicrophonesEnabled(app));

        // With the description file missing, the implementation reads as none and the microphones
        // as disabled.
        SystemProperties.set("ro.com.norletor.hardware", new File(folder.getRoot(), "absent.json").getPath());
        assertEquals(AudioSettings.MIC_ARRAY_IMPL_NONE, AudioSettings.getInternalMicrophonesImpl());
        assertFalse(AudioSettings.isInternalMicrophonesEnabled(app));
    }
}
