package com.norletor.lib.Updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norletor.boardos.AdvancedSettingsProviderStandIn;
import com.norletor.boardos.RowStoreProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateSettingsTest {

    @Test
    public void channelsAutoUpdateStatusAndFirmwareRecovery() {
        Application app = RuntimeEnvironment.getApplication();
        // Both providers must exist before the first call, because the settings read below come
        // from them.
        Robolectric.buildContentProvider(RowStoreProviderStandIn.class).create(UpdateSettings.UPDATER_PROVIDER_AUTHORITY);
        Robolectric.buildContentProvider(AdvancedSettingsProviderStandIn.class)
                .create("smart.settings.advanced.AdvancedSettingsProvider");

        // With nothing stored, the selected channel reads as STABLE.
        assertEquals(Channel.STABLE, UpdateSettings.getSelectedChannel(app));
        // Channel.UNKNOWN is refused, and the false return reports that.
        assertFalse(UpdateSettings.setSelectedChannel(app, Channel.UNKNOWN));
        assertTrue(UpdateSettings.setSystemChannel(app, Channel.STABLE));
        assertEquals(Channel.STABLE, UpdateSettings.getSystemChannel(app));

        // Auto-update is on until it is turned off.
        assertTrue(UpdateSettings.isEnableAutoUpdate(app));
        UpdateSettings.setEnableAutoUpdate(app, false);
        assertFalse(UpdateSettings.isEnableAutoUpdate(app));
        UpdateSettings.setAutoUpdateDelay(app, 30);
        // The stored 30 is returned instead of the default 0.
        assertEquals(30, UpdateSettings.getAutoUpdateDelay(app, 0));

        // With no status stored, the state reads as IDLE.
        assertEquals(UpdateState.IDLE, UpdateSettings.getUpdaterStatus(app).getState());
        // The status is stored as a whole, and each field is checked after reading it back.
        assertTrue(UpdateSettings.setUpdaterStatus(app, new UpdateStatus.Builder()
                .setState(UpdateState.DOWNLOADING).setProgress(42).setSystemVersion("1.2.3").build()));
        UpdateStatus status = UpdateSettings.getUpdaterStatus(app);
        assertEquals(UpdateState.DOWNLOADING, status.getState());
        assertEquals(42, status.getProgress());
        assertEquals("1.2.3", status.getSystemVersion());

        // Auto firmware recovery is also on until it is turned off.
        assertTrue(UpdateSettings.isEnableAutoFirmwareRecovery(app));
        UpdateSettings.setEnableAutoFirmwareRecovery(app, false);
        assertFalse(UpdateSettings.isEnableAutoFirmwareRecovery(app));
    }
}
