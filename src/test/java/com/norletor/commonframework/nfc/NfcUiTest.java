/*
 * Checks that NfcUi starts the notification UI service for errors only once the nfc_login feature
 * is enabled in a row-store provider at the beta authority. The hardware description names the NFC
 * implementation. The test also checks the extras on the error intent, and that a navigation
 * intent carries its screen back out.
 */
package com.norletor.commonframework.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemProperties;

import com.norletor.boardos.RowStoreProviderStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcUiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void errorsReachTheNotificationUiOnlyWhenNfcIsAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File doc = folder.newFile("hardware.json");
        // An nfc $impl list containing "kansas" is what makes isKansasNfcAllowed true below.
        Files.write(doc.toPath(), "{\"nfc\":{\"$impl\":[\"kansas\"]}}".getBytes());
        SystemProperties.set("ro.com.norletor.hardware", doc.getPath());
        // The provider starts with nothing stored, so nfc_login is not yet enabled.
        Robolectric.buildContentProvider(RowStoreProviderStandIn.class).create("com.norletor.kappsystemupdater.beta");

        NfcUi.showWarning(app, "beta flag off");
        // With the feature off, showWarning starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(NfcUi.isKansasNfcAllowed());
        // The kansas implementation is allowed, while Android NFC is not.
        assertFalse(NfcUi.isAndroidNfcAllowed(app));

        ContentValues enabled = new ContentValues();
        enabled.put("enabled", "true");
        // Setting enabled to "true" on features/nfc_login turns the feature on for the calls that
        // follow.
        app.getContentResolver().update(Uri.parse("content://com.norletor.kappsystemupdater.beta/features/nfc_login"),
                enabled, null, null);
        NfcUi.showError(app, "card unknown", "E42", null);
        Intent shown = shadowOf(app).getNextStartedService();
        assertEquals("com.norletor.smartnotificationui.services.NotificationUIService", shown.getComponent().getClassName());
        assertEquals("card unknown", shown.getStringExtra(NfcUi.ERROR_MESSAGE));
        assertEquals("E42", shown.getStringExtra(NfcUi.ERROR_CODE));
        // A null trace id leaves the extra out entirely rather than storing a null.
        assertFalse(shown.hasExtra(NfcUi.ERROR_TRACE_ID));

        NfcUi.navigate(app, NfcUi.Screen.NFC_SETUP);
        // navigate starts a service whose intent getScreenTypeFromIntent can turn back into the
        // same Screen.
        assertEquals(NfcUi.Screen.NFC_SETUP, NfcUi.getScreenTypeFromIntent(shadowOf(app).getNextStartedService()));
    }
}
