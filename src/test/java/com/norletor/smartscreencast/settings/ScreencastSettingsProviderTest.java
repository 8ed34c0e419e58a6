/*
 * Exercises ScreencastSettingsProvider through the content resolver. The provider exposes a
 * section row and a list of fields with names, summaries, values and defaults. Updates store
 * protocol switches in Settings.Global, notify the field's URI and switch the reflector, and an
 * executeAction call kills the app. Each test sets global settings and old preferences before
 * building the section, because the provider is created inside createSection, where migration
 * runs. The reflector is a RecordingReflector installed per test instance and removed in tearDown,
 * and the launcher picker's value decides whether the section is disabled.
 */
package com.norletor.smartscreencast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.norletor.boardos.AdvancedSettingsProviderStandIn;
import com.norletor.smartscreencast.host.BoardHost;
import com.norletor.smartscreencast.reflector.wrapper.ShadowReflectorWrapper;
import com.norletor.smartscreencast.reflector.wrapper.SimulatedSender;
import com.norletor.smartscreencast.reflectorhost.RecordingReflector;
import com.norletor.smartscreencast.reflectorhost.Reflector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScreencastSettingsProviderTest {
    /**
     * Base URI of the provider; "Section", "Settings" and "Settings/<id>" are appended to it.
     */
    private static final String SECTION = "content://com.norletor.smartscreencast.settings/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Installed when JUnit builds the test instance, so recording starts before any provider
     * exists.
     */
    private final RecordingReflector reflector = RecordingReflector.install();
    /**
     * Registered under the advanced-settings authority. The kill test writes ResetScreencastApp
     * there and expects it cleared afterwards.
     */
    private final AdvancedSettingsProviderStandIn advanced = Robolectric.buildContentProvider(
            AdvancedSettingsProviderStandIn.class).create("smart.settings.advanced.AdvancedSettingsProvider").get();

    @After
    public void tearDown() {
        reflector.uninstall();
    }

    /** Creates the section as the system would, the launcher picker saying screen share is on or off. */
    private void createSection(String screenShareInLauncher) {
        // The picker is a second provider under the picker's authority. Its screenshare_channel
        // value is written before the screencast provider is built, so the section sees it.
        Uri picker = Uri.parse("content://com.android.settings.provider.SMARTPickerProvider/screenshare_channel");
        Robolectric.buildContentProvider(AdvancedSettingsProviderStandIn.class).create(picker.getAuthority()).get()
                .update(picker, values("screenshare_channel", screenShareInLauncher), null, null);
        Robolectric.buildContentProvider(ScreencastSettingsProvider.class).create("com.norletor.smartscreencast.settings");
    }

    /**
     * Every value is stored as a string, so true becomes "true" and 1 becomes "1".
     */
    private static ContentValues values(String key, Object value) {
        ContentValues v = new ContentValues();
        v.put(key, String.valueOf(value));
        return v;
    }

    /**
     * Collects one column from every row in row order. getColumnIndexOrThrow fails the test if the
     * column is missing, and try-with-resources closes the cursor.
     */
    private List<String> column(String uri, String column) {
        List<String> list = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse(uri), null, null, null, null)) {
            while (c.moveToNext()) list.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return list;
    }

    @Test
    public void fieldsShowNamesSummariesValuesAndDefaults() {
        // Seeded before the provider is built: developer settings on, Miracast stored as 0, and
        // is_migrate_passed set so no migration runs.
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(resolver, ScreencastSettingsProvider.ACTION_ID_MIRACAST_ENABLED, 0);
        Settings.Global.putInt(resolver, "is_migrate_passed", 1);
        createSection("true");

        assertEquals(Arrays.asList("Screen Share"), column(SECTION + "Section", "name"));
        assertEquals(Arrays.asList("0"), column(SECTION + "Section", "disabled"));
        assertEquals(Arrays.asList("300"), column(SECTION + "Section", "priority"));
        // Field ids in the provider's order; the value list below lines up with them one to one.
        assertEquals(Arrays.asList("require_permission", "airplay_enabled", "chromecast_enabled", "miracast_enabled",
                "Enable performance collecting", "kill_screencast_app", "use_web_player",
                "com.norletor.screencast.restart_on_bonjour_failure"), column(SECTION + "Settings", "id"));
        assertEquals(Arrays.asList("AirPlay"), column(SECTION + "Settings/airplay_enabled", "name"));
        assertEquals(Arrays.asList("Let Apple devices share their screen"), column(SECTION + "Settings/airplay_enabled", "summary"));
        // Read against the ids: require_permission false, AirPlay and Chromecast true, and
        // Miracast false from the seeded 0. Performance collecting is false, the kill action has
        // no value, and the web player and restart-on-failure fields are true.
        assertEquals(Arrays.asList("false", "true", "true", "false", "false", null, "true", "true"), column(SECTION + "Settings", "value"));
        assertEquals(Arrays.asList("false"), column(SECTION + "Settings/Enable performance collecting", "defaultValue"));
    }

    @Test
    public void protocolSwitchesAreStoredNotifiedAndSwitchTheReflectorAndKillEndsTheApp() {
        createSection("true");
        // Each protocol is switched off and then on, which should give the reflector six commands
        // in exactly this order.
        for (String protocol : new String[]{"airplay_enabled", "chromecast_enabled", "miracast_enabled"}) {
            for (boolean on : new boolean[]{false, true}) {
                Uri field = Uri.parse(SECTION + "Settings/" + protocol);
                // One row is updated, the global setting becomes 1 or 0, and the last notified URI
                // is the field itself.
                assertEquals(1, resolver.update(field, values("value", on), null, null));
                assertEquals(on ? 1 : 0, Settings.Global.getInt(resolver, protocol, -1));
                List<Uri> notified = shadowOf(resolver).getNotifiedUris().stream().map(n -> n.uri).collect(Collectors.toList());
                assertEquals(field, notified.get(notified.size() - 1));
            }
        }
        // Setting AirPlay to true while it is already true still counts one row, but it adds no
        // reflector command, as the expected list shows.
        assertEquals(1, resolver.update(Uri.parse(SECTION + "Settings/airplay_enabled"), values("value", true), null, null));
        // Marks a pending reset in the advanced provider, which the kill action must clear.
        advanced.update(Uri.parse("content://smart.settings.advanced.AdvancedSettingsProvider/ResetScreencastApp"),
                values("ResetScreencastApp", 1), null, null);
        // The kill id passed to executeAction ends as "kill" through killThisProcess.
        resolver.call(Uri.parse(SECTION), "executeAction", "kill_screencast_app", null);

        assertEquals(Arrays.asList("airplay false", "airplay true", "chromecast false", "chromecast true",
                "miracast false", "miracast true", "kill"), reflector.calls);
        assertEquals(0, column("content://smart.settings.advanced.AdvancedSettingsProvider/ResetScreencastApp", "value").size());
    }

    @Test
    public void miracastSwitchedOffOnABoardReachesTheLibrary() {
        // The finally block shuts the board host down even when an assert fails, so later tests
        // start without it.
        BoardHost.boot();
        try {
            Reflector board = Reflector.getInstance();
            board.onAppCreate(RuntimeEnvironment.getApplication());   // as ScreenShareApp.onCreate on a board
            board.createAndStart();
            board.rejectNewConnections(false);
            board.enableMiracast(true);                                // MainActivity, once the reflector runs
            createSection("true");
            // Connecting and leaving first proves Miracast was really on before the switch.
            SimulatedSender laptop = new SimulatedSender("Laptop", SimulatedSender.MIRACAST);
            assertTrue(laptop.connect());
            laptop.disconnect();

            // Turning the field off must reach the library: its miracast flag drops and a new
            // Miracast sender is refused.
            assertEquals(1, resolver.update(Uri.parse(SECTION + "Settings/miracast_enabled"), values("value", false), null, null));
            assertFalse(ShadowReflectorWrapper.current().miracast);
            assertFalse(new SimulatedSender("Laptop", SimulatedSender.MIRACAST).connect());
        } finally {
            BoardHost.shutdown();
        }
    }

    @Test
    public void oldPreferencesMoveToGlobalSettingsOnce() {
        // A 0 here lets the first create copy the old preferences into global settings.
        Settings.Global.putInt(resolver, "is_migrate_passed", 0);
        RuntimeEnvironment.getApplication().getSharedPreferences(ScreencastSettingsProvider.PREF_NAME, 0).edit()
                .putBoolean("airplay_enabled", false).putBoolean("prompt_before_automatically_screen_share", true).commit();
        // Built twice, yet the reflector sees only one "airplay false", so the migration runs
        // once.
        createSection("true");
        createSection("true");

        // The default of 1 would come back if nothing had moved; getting 0 shows the stored false
        // was migrated.
        assertEquals(0, Settings.Global.getInt(resolver, "airplay_enabled", 1));
        assertEquals(1, Settings.Global.getInt(resolver, "prompt_before_automatically_screen_share", 0));
        assertEquals(Arrays.asList("airplay false"), reflector.calls);
        // The migrated key is removed from the old preferences.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(ScreencastSettingsProvider.PREF_NAME, 0)
                .contains("airplay_enabled"));
    }

    @Test
    public void sectionIsDisabledWhenTheLauncherHasScreenShareOff() {
        // With the launcher picker at "false", the section reports disabled as 1, updates change 0
        // rows and the stored value stays true.
        createSection("false");
        assertEquals(Arrays.asList("1"), column(SECTION + "Section", "disabled"));
        assertEquals(0, resolver.update(Uri.parse(SECTION + "Settings/airplay_enabled"), values("value", false), null, null));
        assertEquals(Arrays.asList("true"), column(SECTION + "Settings/airplay_enabled", "value"));
    }
}
