/*
 * Looks up dotted keys in a JSON file whose path comes from a system property, reading and parsing
 * the whole file again on every lookup. value walks the key through nested objects and wraps the
 * leaf in JsonValue, which treats JSON null as absent. The typed readers use the JSON value when
 * it is defined and the Legacy fallback otherwise. Arrays come back as an iterable JsonArray, or
 * as a shared empty instance when the key is absent or does not name an array.
 */
package com.norletor.commonframework.hardware;

import android.os.SysProperties;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * Reads the board's hardware description, a JSON document the firmware installs. Keys are dotted
 * paths into it, e.g. "audio.speakers.default_volume". A board without the document, or without
 * the key, answers with the caller's legacy fallback.
 */
public final class Hardware {
    private static final String TAG = "Hardware";
    static final String PROP_DESCRIPTION_PATH = "ro.com.norletor.hardware";
    private static final String DEFAULT_DESCRIPTION_PATH = "/system/etc/hardware.json";

    public enum Status {UNAVAILABLE, OPTIONAL, RECOMMENDED, REQUIRED}

    private Hardware() {
    }

    public static boolean boolValue(String key, Legacy<Boolean> legacy) {
        JsonValue value = value(key);
        // A defined value wins even when it is not a boolean: the string "yes" or the number 1
        // reads as false.
        return value.isDefined() ? value.asBoolean() : legacy.value;
    }

    /**
     * May return null when the key is undefined and the fallback is null.
     */
    public static String stringValue(String key, Legacy<String> legacy) {
        JsonValue value = value(key);
        // Any defined value is turned into text, so the number 5 returns "5" and an object returns
        // its JSON text.
        return value.isDefined() ? value.asNonNullString() : legacy.value;
    }

    public static String nonNullStringValue(String key, Legacy<String> legacy) {
        String value = stringValue(key, legacy);
        return value != null ? value : "";
    }

    /**
     * An undefined or unrecognised status reads as UNAVAILABLE.
     */
    public static Status statusValue(String key) {
        JsonValue value = value(key);
        if (value.isDefined()) {
            for (Status status : Status.values()) {
                // Matching ignores case, so "required" and "Required" both give REQUIRED.
                if (status.name().equalsIgnoreCase(value.asNonNullString())) {
                    return status;
                }
            }
        }
        return Status.UNAVAILABLE;
    }

    public static JsonArray arrayValue(String key) {
        Object o = value(key).value;
        // A missing key, a null or a value that is not an array all give the shared empty NULL
        // array.
        return o instanceof JSONArray ? new JsonArray((JSONArray) o) : JsonArray.NULL;
    }

    public static JsonValue value(String key) {
        Object node = loadDescription();
        // Splits on a literal dot; "audio.speakers.default_volume" walks audio, then speakers,
        // then reads default_volume. Once a step meets a non-object, or the file is absent, node
        // stays null to the end.
        for (String part : key.split("\\.")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        return new JsonValue(node);
    }

    private static JSONObject loadDescription() {
        // The property overrides the default path, and because the file is read on every call,
        // edits show up on the next lookup.
        File file = new File(SysProperties.getString(PROP_DESCRIPTION_PATH, DEFAULT_DESCRIPTION_PATH));
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Unreadable hardware description " + file, e);
            return null;
        }
    }

    public static final class JsonValue {
        final Object value;

        JsonValue(Object value) {
            // JSON null becomes Java null, so isDefined treats an explicit null the same as a
            // missing key.
            this.value = value == JSONObject.NULL ? null : value;
        }

        public boolean isDefined() {
            return value != null;
        }

        public boolean asBoolean() {
            return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(asNonNullString());
        }

        public int asInt() {
            // Text is trimmed and then parsed; non-numeric text, or an undefined value that reads
            // as "", throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(asNonNullString().trim());
        }

        public String asNonNullString() {
            return value != null ? value.toString() : "";
        }
    }

    public static final class JsonArray implements Iterable<JsonValue> {
        public static final JsonArray NULL = new JsonArray(new JSONArray());

        private final JSONArray array;

        JsonArray(JSONArray array) {
            this.array = array;
        }

        public boolean isEmpty() {
            return array.length() == 0;
        }

        @Override
        public Iterator<JsonValue> iterator() {
            return new Iterator<JsonValue>() {
                private int index;

                @Override
                public boolean hasNext() {
                    return index < array.length();
                }

                @Override
                public JsonValue next() {
                    // hasNext bounds the index, and a JSON null element becomes an undefined
                    // JsonValue.
                    return new JsonValue(array.opt(index++));
                }
            };
        }
    }
}
