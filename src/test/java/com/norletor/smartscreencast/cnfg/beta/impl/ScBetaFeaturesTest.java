/*
 * Registers RowStoreProviderStandIn under ScBetaFeatures.AUTHORITY, writes two feature rows, then
 * refreshes ScBetaFeatures.INSTANCE and checks the flags. "TRUE" must read as enabled whatever its
 * case, "false" switches off AppConfig's P2P auto-disconnect, and WPA background scan has no row
 * and is expected to default to true.
 */
package com.norletor.smartscreencast.cnfg.beta.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.norletor.boardos.RowStoreProviderStandIn;
import com.norletor.smartscreencast.cnfg.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScBetaFeaturesTest {

    /**
     * Writes one row per feature under a path ending in its name, with the name also stored in
     * COLUMN_FEATURE.
     */
    private static void feature(RowStoreProviderStandIn provider, String name, String enabled) {
        ContentValues row = new ContentValues();
        row.put(ScBetaFeatures.COLUMN_FEATURE, name);
        row.put(ScBetaFeatures.COLUMN_ENABLED, enabled);
        provider.update(Uri.parse("content://" + ScBetaFeatures.AUTHORITY + "/features/" + name), row, null, null);
    }

    @Test
    public void flagsComeFromTheBetaProviderWithDefaultsForMissingOnes() {
        RowStoreProviderStandIn beta = Robolectric.buildContentProvider(RowStoreProviderStandIn.class)
                .create(ScBetaFeatures.AUTHORITY).get();
        feature(beta, ScBetaFeatures.BETA_FEATURE_STREAMING, "TRUE");
        feature(beta, ScBetaFeatures.BETA_FEATURE_AUTODISCONNECT, "false");

        // Rows are read when refresh runs, so it must come after the rows are written.
        ScBetaFeatures.INSTANCE.refresh(RuntimeEnvironment.getApplication());

        assertTrue(ScBetaFeatures.INSTANCE.getStreamingEnabled());
        assertFalse(AppConfig.INSTANCE.isP2pAutodisconnectEnabled());
        assertTrue(AppConfig.INSTANCE.isWpaBgScanEnabled());
    }
}
