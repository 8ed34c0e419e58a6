/*
 * Holds one option as a flat map from string keys to values. Typed getters and setters convert
 * between Number, Boolean and String forms, JSON-encoded string arrays and integer bit masks.
 * setExtendedOption flattens a nested option into dotted keys, and separateFields pulls those keys
 * back out. serialize copies the map out. Static helpers read the same encodings from
 * ContentValues, and getContentValuesFromMap turns a plain map into ContentValues.
 */
package com.norletor.settingsprovider;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsExtendedOption {
    private static final String TAG = "SettingsExtendedOption";
    /**
     * The constructors that take an id also store it under this key, so it appears in serialize
     * output.
     */
    public static final String OPTION_ID = "id";
    public static final String OPTION_VALUE = "displayValue";
    /**
     * Key under which setFlag(int, boolean) and getFlag keep their bit mask.
     */
    private static final String OPTION_FLAGS = "flags";

    private final String id;
    /**
     * Single store for the option; every typed getter and setter below reads or writes it, holding
     * Number, Boolean or String values.
     */
    private Map<String, Object> fields = new HashMap<String,Object>();

    /**
     * Leaves fields empty with no id entry, unlike the other constructors.
     */
    protected SettingsExtendedOption() {
        this.id = "non-unique";
    }

    /**
     * The given map is kept, not copied, and the id is written into it. The caller's map therefore
     * gains the id entry, and later edits through either reference are shared. A null map throws
     * NullPointerException at the put.
     */
    public SettingsExtendedOption(String id, Map<String, Object> fields) {
        this.id = id;
        this.fields = fields;
        this.fields.put(OPTION_ID, id);
    }

    public SettingsExtendedOption(String id) {
        this(id, new HashMap<String, Object>());
    }

    public String getID() {
        return id;
    }

    /**
     * Accepts a Number, truncated by intValue (a Long of 5000000000 wraps), or a decimal string.
     * An unparsable string or any other type falls back to defaultValue.
     */
    protected int getInteger(String key, int defaultValue) {
        Object o = fields.get(key);
        if (o == null) {
            return defaultValue;
        }
        else if (o instanceof Number) {
            return ((Number)o).intValue();
        }
        else if (o instanceof String) {
            try {
                return Integer.parseInt((String)o);
            } catch (NumberFormatException ignored) {}
        }
        return defaultValue;
    }

    protected long getLong(String key, long defaultValue) {
        Object o = fields.get(key);
        if (o == null) {
            return defaultValue;
        }
        else if (o instanceof Number) {
            return ((Number)o).longValue();
        }
        else if (o instanceof String) {
            // Unlike getInteger, a non-numeric string is not caught here, so NumberFormatException
            // reaches the caller.
            return Long.parseLong((String)o);
        }
        return defaultValue;
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        Object o = fields.get(key);
        if (o == null) {
            return defaultValue;
        }
        else if (o instanceof Boolean) {
            return (Boolean)o;
        }
        else if (o instanceof String) {
            // Any string other than true, ignoring case, reads as false rather than as
            // defaultValue.
            return Boolean.valueOf((String)o);
        }
        return defaultValue;
    }

    protected void setInteger(String key, Integer i) {
        fields.put(key, i);
    }

    protected void setLong(String key, Long l) {
        fields.put(key, l);
    }

    protected void setBoolean(String key, boolean b) {
        // Stored as the string true or false, which getBoolean reads back through its String
        // branch.
        fields.put(key, Boolean.toString(b));
    }

    protected void setString(String key, String s) {
        fields.put(key, s);
    }

    /**
     * Null removes the key. Otherwise the object's toString goes through setStringIfNotBlank, so
     * an empty result also removes the key.
     */
    protected void setStringIfNotNull(String key, Object object) {
        if (object == null) {
            fields.remove(key);
        } else {
            setStringIfNotBlank(key, object.toString());
        }
    }

    /**
     * Stores JSON array text such as ["a","b"]; a null or empty array removes the key instead of
     * storing [].
     */
    protected void setStringArray(String key, String[] values) {
        if (values != null && values.length != 0) {
             setString(key, new JSONArray(Arrays.asList(values)).toString());
        } else {
            fields.remove(key);
        }
    }

    /**
     * Reads the stored array, or starts a new one if the key is absent or its text is not a JSON
     * array, then writes value at the given index.
     */
    protected void setStringArray(String key, int index, String value) {
        String jsonStringArray = getString(key);
        JSONArray jsonArray = null;
        if (jsonStringArray != null) {
            try {
                jsonArray = new JSONArray(jsonStringArray);
            } catch (JSONException e) {
                Log.d(TAG, "Unable to parse arrar: " + e);
            }
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // Pads with empty strings up to index. For index 3 on an empty array, this adds three
        // entries and put then fills position 3.
        while (jsonArray.length() < index) {
            jsonArray.put("");
        }
        try {
            // A negative index makes put throw; the exception is only logged and the array is left
            // as it was.
            jsonArray.put(index, value);
        } catch (JSONException e) {
            Log.d(TAG, "Unable to encode string: " + e);
        }
        // Skips the write when the array is still empty, so an absent key stays absent.
        if (jsonArray.length() > 0) {
            setString(key, jsonArray.toString());
        }
    }

    protected void setStringIfNotBlank(String key, String s) {
        if (s == null || s.length() == 0) {
            fields.remove(key);
        } else {
            setString(key, s);
        }
    }

    protected String getString(String key) {
        Object o = fields.get(key);
        if (o == null) {
            return null;
        }
        return o.toString();
    }

    protected void setFlag(int flag, boolean b) {
        setFlag(OPTION_FLAGS, flag, b);
    }
    
    /**
     * Read-modify-write on the integer at key. With a stored value of 5 (binary 101), setting flag
     * 2 gives 7 and clearing flag 4 gives 1. A missing or unparsable value counts as 0.
     */
    protected void setFlag(String key, int flag, boolean b) {
        int f = getInteger(key, 0);
        setInteger(key, b ? (f | flag) : (f & ~flag));
    }

    /**
     * Turns a bit position into a mask: bit 3 becomes 8.
     */
    protected void setBit(String key, int bit, boolean b) {
        setFlag(key, 1 << bit, b);
    }

    protected boolean getBit(String key, int bit) {
        int f = getInteger(key, 0);
        // Here bit is a position too, as in setBit.
        return (f & (1 << bit)) != 0;
    }
    
    protected boolean getFlag(int flag) {
        return (getInteger(OPTION_FLAGS, 0) & flag) != 0;
    }

    /**
     * keySet is a live view of fields, so removing a key from it removes that entry.
     */
    public Set<String> getKeySet() {
        return fields.keySet();
    }

    protected Map<String, Object> getFields() {
        return fields;
    }

    /**
     * Copies each of the child's entries under key plus a dot, so the child key id under key wifi
     * becomes wifi.id; separateFields reverses this.
     */
    protected void setExtendedOption(String key, SettingsExtendedOption value) {
        Set<Map.Entry<String, Object>> fields = value.getFields().entrySet();
        for (Map.Entry<String, Object> e : fields) {
            this.fields.put(key + "." + e.getKey(), e.getValue());
        }
    }

    /**
     * Moves matching entries rather than copying them: with prefix wifi, key wifi.id comes back as
     * id and is deleted from this option. Removal waits until the scan ends, because changing the
     * map while iterating its key set would throw ConcurrentModificationException.
     */
    protected Map<String, Object> separateFields(String prefix) {
        if (!prefix.endsWith(".")) {
            prefix += '.';
        }
        int prefixLength = prefix.length();
        Set<String> keys = fields.keySet();
        Map<String, Object> ret = new HashMap<String, Object>();
        ArrayList<String> keysToRemove = new ArrayList<String>();
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                ret.put(key.substring(prefixLength), getFields().get(key));
                keysToRemove.add(key);
            }
        }
        for (String key : keysToRemove) {
            fields.remove(key);
        }
        return ret;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> ret = new HashMap<String, Object>();
        serializeWithPrefix(this, null, ret);
        return ret;
    }

    /**
     * A null option adds nothing. With prefix p, key id is written as p.id; with no prefix, keys
     * are copied unchanged. Entries overwrite equal keys already in ret.
     */
    protected void serializeWithPrefix(SettingsExtendedOption option, String prefix, Map<String, Object> ret) {
        if (option == null) return;

        Map<String, Object> fields = option.fields;

        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (prefix != null) {
                ret.put(prefix + "." + e.getKey(), e.getValue());
            } else {
                ret.put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Reads a long and sets one bit for each binary 1, least significant first, so 5 gives bits 0
     * and 2. A missing value gives an empty set.
     */
    public static BitSet getBitSet(ContentValues values, String key){
        Long v = values.getAsLong(key);
        int i = 0;
        BitSet b = new BitSet();
        if (v == null) return b;
        long l = v;
        while (l != 0) {
            // For odd negative values l % 2 is -1, so the test is != 0 rather than == 1.
            if (l % 2 != 0) {
                b.set(i);
            }
            // The unsigned shift makes even a negative value reach zero within 64 steps.
            l >>>= 1;
            i++;
        }
        return b;
    }

    /**
     * Inverse of getBitSet: bits 0 and 2 give 5, which is stored as a Long through setLong.
     */
    public void setBits(String key, BitSet bits) {
        long l = 0;
        for (int b = bits.nextSetBit(0); b >= 0; b = bits.nextSetBit(b+1)) {
            l |= 1L << b;
            // Stops here so that b+1 cannot overflow into a negative start index.
            if (b == Integer.MAX_VALUE) {
                break;
            }
        }
        setLong(key, l);
    }
    
    public static int getInteger(ContentValues values, String key, int defaultValue) {
        Integer value = values.getAsInteger(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Prefers a typed Boolean. Otherwise it reads the value as a string, where only true (ignoring
     * case) gives true; a missing key gives defaultValue.
     */
    public static boolean getBoolean(ContentValues values, String key, boolean defaultValue) {
        Boolean value = values.getAsBoolean(key);
        if (value != null) {
            return value;
        }
        String sValue = values.getAsString(key);
        if (sValue == null) {
            return defaultValue;
        }
        return Boolean.valueOf(sValue);
    }

    public static String[] getStringArray(ContentValues values, String key) {
        String json = values.getAsString(key);
        return parseStringArray(json);
    }

    /**
     * Parses a JSON-encoded string array and returns it. If the field is missing or not in a
     * JSON-encoded format, then this method returns null.
     * @param key the name of the key (field) to fetch
     * @return the decoded string array
     */
    public String[] getStringArray(String key) {
        String json = getString(key);
        return parseStringArray(json);
    }

    /**
     * Null input gives null. Valid text gives one element per array entry, each converted by
     * JSONArray.getString.
     */
    private static String[] parseStringArray(String json) {
        if (json == null) return null;

        try {
            JSONArray array = new JSONArray(json);
            String[] ret = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                ret[i] = array.getString(i);
            }
            return ret;
        } catch (JSONException e) {
            // Not a JSON-encoded array -- treat it as if the json string was absent.
            return null;
        }
    }

    /**
     * Long, Integer and Boolean values keep their types. Every other value, such as a Double, is
     * stored as its toString text. A null map gives empty ContentValues.
     */
    public ContentValues getContentValuesFromMap(Map<String, Object> values) {
        Log.w(TAG, "getContentValuesFromMap()");
        ContentValues cv = new ContentValues();
        if (null != values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Log.d(TAG, "Converting: " + entry);
                Object value = entry.getValue();
                String key = entry.getKey();
                //Don't add entry if either key or value are null since ContentValues
                //won't accept them.
                if (key == null || value == null) continue;
                if (value instanceof Long) {
                    cv.put(key, (Long)value);
                } else if (value instanceof Integer) {
                    cv.put(key, (Integer)value);
                } else if (value instanceof Boolean) {
                    cv.put(key, (Boolean)value);
                } else {
                    cv.put(key, value.toString());
                }
            }
        }
        return cv;
    }
}
