/*
 * Checks SettingsExtendedOption as a nested typed key/value store. Typed setters fill one option,
 * and a child option set under a name exposes its fields through a dotted path such as
 * "proxy.port". The whole tree serializes to a map and converts to ContentValues, where static
 * readers parse values back. The single test builds its state step by step, so later assertions
 * depend on every earlier setter having run.
 */
package com.norletor.settingsprovider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.BitSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsExtendedOptionTest {

    @Test
    public void optionFieldsNestAndTravelAsContentValues() {
        SettingsExtendedOption proxy = new SettingsExtendedOption("proxy");
        proxy.setString("host", "10.0.0.1");
        proxy.setInteger("port", 8080);
        SettingsExtendedOption wifi = new SettingsExtendedOption("wifi");
        wifi.setBoolean("hidden", true);
        wifi.setFlag(2, true);
        // Writing index 2 of an array that did not exist is expected to give three entries, with
        // indices 0 and 1 filled with empty strings, as the assertion below shows.
        wifi.setStringArray("dns", 2, "8.8.8.8");
        // After nesting, the child's fields are read from the parent with the child's name as
        // prefix: "port" becomes "proxy.port".
        wifi.setExtendedOption("proxy", proxy);

        assertTrue(wifi.getBoolean("hidden", false));
        assertTrue(wifi.getFlag(2));
        // Only flag 2 was set, so flag 1 must read false; flags are kept apart from the named bit
        // field "bits".
        assertFalse(wifi.getFlag(1));
        wifi.setBit("bits", 3, true);
        assertTrue(wifi.getBit("bits", 3));
        assertFalse(wifi.getBit("bits", 0));
        assertArrayEquals(new String[]{"", "", "8.8.8.8"}, wifi.getStringArray("dns"));
        assertEquals(8080, wifi.getInteger("proxy.port", 0));

        // ContentValues.getAsInteger accepts either a stored Integer or a numeric string, so the
        // port check below holds in either form, while "hidden" must come back as the string
        // "true".
        ContentValues values = wifi.getContentValuesFromMap(wifi.serialize());
        assertEquals("true", values.getAsString("hidden"));
        assertEquals(Integer.valueOf(8080), values.getAsInteger("proxy.port"));
        assertTrue(SettingsExtendedOption.getBoolean(values, "hidden", false));

        // separateFields returns the child's fields without the "proxy." prefix, and the null read
        // below shows they are taken out of the parent as well.
        Map<String, Object> separated = wifi.separateFields("proxy");
        assertEquals("10.0.0.1", separated.get("host"));
        assertNull(wifi.getString("proxy.host"));

        BitSet bits = new BitSet();
        bits.set(0);
        bits.set(2);
        wifi.setBits("mask", bits);
        // The field is copied into the values in its string form, so getBitSet must rebuild bits 0
        // and 2 from that text.
        values.put("mask", wifi.getFields().get("mask").toString());
        assertEquals(bits, SettingsExtendedOption.getBitSet(values, "mask"));
    }
}
