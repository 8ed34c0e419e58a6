package com.norletor.commonframework.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norletor.boardos.AdvancedSettingsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvancedSettingsTest {

    @Test
    public void readsTheBoardsAdvancedSettingsOrTheDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // No provider is registered yet, so both calls return the defaults passed in.
        assertTrue(AdvancedSettings.isShareDataUsageEnabled(app, true));
        assertEquals("board", AdvancedSettings.getBoardName(app, "board"));

        Robolectric.buildContentProvider(AdvancedSettingsProviderStandIn.class)
                .create("smart.settings.advanced.AdvancedSettingsProvider");
        // The provider now exists, but the cleanup policy was never written, so the default of 5
        // still comes back.
        assertEquals(5, AdvancedSettings.getCleanupPolicy(app, 5));
        AdvancedSettings.setShareDataUsageEnabled(app, false);
        AdvancedSettings.setBoardName(app, "Room 101");
        AdvancedSettings.setCleanupPolicy(app, AdvancedSettings.CLEANUP_POLICY_DISABLED);

        // The stored false wins over the default of true.
        assertFalse(AdvancedSettings.isShareDataUsageEnabled(app, true));
        assertEquals("Room 101", AdvancedSettings.getBoardName(app, "board"));
        assertEquals(AdvancedSettings.CLEANUP_POLICY_DISABLED, AdvancedSettings.getCleanupPolicy(app, 5));
    }
}
