/*
 * Reads and writes audio preferences as integer entries in the Android system settings table, and
 * supplies default levels from a hardware description looked up by dotted keys, falling back to
 * built-in constants when a key is absent. Boolean preferences are stored as 1 or 0 and read back
 * as true when the stored value is greater than zero. Each getter's default is used when the entry
 * is missing or not an integer. PropertyObserver lets callers watch a single entry through the URI
 * that buildFieldUri gives for its name.
 */
package com.norletor.commonframework.provider;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.norletor.commonframework.hardware.Hardware;
import com.norletor.commonframework.hardware.Legacy;

public final class AudioSettings {
    private static final String TAG = "AudioSettings";
    /**
     * Built-in defaults used only when the hardware description has no value for the matching key,
     * for example 35 for speaker volume.
     */
    private static final int DEFAULT_SPEAKERS_VOLUME = 35;
    private static final int DEFAULT_SPEAKERS_BASS_LEVEL = 60;
    private static final int DEFAULT_SPEAKERS_TREBLE_LEVEL = 60;
    private static final int DEFAULT_SPEAKERS_BALANCE_LEVEL = 50;
    /**
     * Returned as-is by getMaxLevelValue; it is not read from the hardware description.
     */
    private static final int DEFAULT_SPEAKERS_MAX_LEVEL = 100;

    /**
     * Identifiers for the microphone array implementation; MIC_ARRAY_IMPL_NONE is the fallback
     * given to getInternalMicrophonesImpl.
     */
    public static final String MIC_ARRAY_IMPL_NONE = "none";
    public static final String MIC_ARRAY_IMPL_HARMAN = "harman";
    public static final String MIC_ARRAY_IMPL_ROCK_CHIP = "rock_chip";

    /**
     * Holds the settings name it watches, so one handler can tell several observers apart by
     * propertyName.
     */
    public static class PropertyObserver extends ContentObserver {
        public final String propertyName;

        public PropertyObserver(Handler handler, String propertyName) {
            super(handler);
            this.propertyName = propertyName;
        }

        /**
         * Registers with notifyForDescendants true, so changes under the entry's URI are reported
         * as well; onChange is delivered on the handler given to the constructor.
         */
        public void subscribe(Context context) {
            context.getContentResolver().registerContentObserver(buildFieldUri(propertyName), true, this);
        }

        /**
         * Removes this observer from every URI it was registered for, so one call undoes
         * subscribe.
         */
        public void unsubscribe(Context context) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    /**
     * The same names passed to the getters and setters here give the URIs that observers must
     * watch.
     */
    public static Uri buildFieldUri(String name) {
        return Settings.System.getUriFor(name);
    }

    // AUDIO_BASS
    public static final String AUDIO_BASS = "AUDIO_BASS";

    /**
     * The caller supplies the fallback, typically from getDefaultAudioBassLevel, because the
     * stored entry may not exist yet.
     */
    public static int getAudioBassLevel(Context context, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), AUDIO_BASS, defaultValue);
    }

    /**
     * Returns the result of Settings.System.putInt, which is false when the write did not succeed.
     */
    public static boolean setAudioBassLevel(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_BASS, value);
    }

    // AUDIO_TREBLE
    public static final String AUDIO_TREBLE = "AUDIO_TREBLE";

    public static int getAudioTrebleLevel(Context context, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), AUDIO_TREBLE, defaultValue);
    }

    public static boolean setAudioTrebleLevel(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_TREBLE, value);
    }

    // AUDIO_BALANCE
    public static final String AUDIO_BALANCE = "AUDIO_BALANCE";

    public static int getAudioBalanceLevel(Context context, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), AUDIO_BALANCE, defaultValue);
    }

    public static boolean setAudioBalanceLevel(Context context, int value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_BALANCE, value);
    }

    public static int getDefaultAudioBassLevel() {
        // Hardware value wins when defined; otherwise 60.
        return getHwJsonIntValue("audio.speakers.default_bass", DEFAULT_SPEAKERS_BASS_LEVEL);
    }

    public static int getDefaultAudioTrebleLevel() {
        return getHwJsonIntValue("audio.speakers.default_treble", DEFAULT_SPEAKERS_TREBLE_LEVEL);
    }

    public static int getDefaultAudioBalanceLevel() {
        // Fallback 50 is the midpoint of the 0 to 100 range implied by DEFAULT_SPEAKERS_MAX_LEVEL.
        return getHwJsonIntValue("audio.speakers.default_balance", DEFAULT_SPEAKERS_BALANCE_LEVEL);
    }

    // AUDIO_VOLUME
    public static final String AUDIO_VOLUME = "AUDIO_VOLUME";

    public static int getAudioVolume(Context context, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), AUDIO_VOLUME, defaultValue);
    }

    public static boolean setAudioVolume(Context context, int volume) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_VOLUME, volume);
    }

    public static int getDefaultAudioVolume() {
        return getHwJsonIntValue("audio.speakers.default_volume", DEFAULT_SPEAKERS_VOLUME);
    }

    // AUDIO_MUTE
    public static final String AUDIO_MUTE = "AUDIO_MUTE";

    public static boolean isAudioMute(Context context) {
        // An absent entry reads as 0, so audio is unmuted by default.
        return Settings.System.getInt(context.getContentResolver(), AUDIO_MUTE, 0) > 0;
    }

    public static boolean setAudioMute(Context context, boolean value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_MUTE, value ? 1 : 0);
    }

    // AUDIO_INTERNAL_SPEAKERS_ENABLED

    public static final String AUDIO_INTERNAL_SPEAKERS_ENABLED = "AUDIO_INTERNAL_SPEAKERS_ENABLED";
    //NB: __INTERNAL: returns true if it is allowed to use this type of audio output (not necessarily connected)
    public static boolean isInternalSpeakersEnabled(Context context) {
        // Defaults to 1, so internal speakers count as allowed until something stores 0.
        return Settings.System.getInt(context.getContentResolver(), AUDIO_INTERNAL_SPEAKERS_ENABLED, 1) > 0;
    }

    public static boolean setInternalSpeakersEnabled(Context context, boolean value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_INTERNAL_SPEAKERS_ENABLED, (value ? 1 : 0));
    }

    // AUDIO_EXTERNAL_SPEAKERS_ENABLED

    public static final String AUDIO_EXTERNAL_SPEAKERS_ENABLED = "AUDIO_EXTERNAL_SPEAKERS_ENABLED";
    //NB: __EXTERNAL: returns true if it is allowed to use this type of audio output (not necessarily connected)
    public static boolean isExternalSpeakersEnabled(Context context) {
        // Defaults to 0, unlike internal speakers, so external output is off until enabled
        // explicitly.
        return Settings.System.getInt(context.getContentResolver(), AUDIO_EXTERNAL_SPEAKERS_ENABLED, 0) > 0;
    }

    public static boolean setExternalSpeakersEnabled(Context context, boolean value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_EXTERNAL_SPEAKERS_ENABLED, (value ? 1 : 0));
    }

    // AUDIO_INTERNAL_MICROPHONES_VOLUME
    public static final String AUDIO_INTERNAL_MICROPHONES_VOLUME = "AUDIO_INTERNAL_MICROPHONES_VOLUME";

    public static int getInternalMicrophonesVolume(Context context, int defaultValue) {
        return Settings.System.getInt(context.getContentResolver(), AUDIO_INTERNAL_MICROPHONES_VOLUME,
                defaultValue);
    }

    public static boolean setInternalMicrophonesVolume(Context context, int volume) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_INTERNAL_MICROPHONES_VOLUME,
                volume);
    }

    // AUDIO_INTERNAL_MICROPHONES_ENABLED
    public static final Hardware.Status STATUS_UNAVAILABLE = Hardware.Status.UNAVAILABLE;
    /**
     * Aliases of Hardware.Status values, compared with equals in isInternalMicrophonesEnabled.
     */
    public static final Hardware.Status STATUS_OPTIONAL = Hardware.Status.OPTIONAL;
    public static final Hardware.Status STATUS_RECOMMENDED = Hardware.Status.RECOMMENDED;
    public static final Hardware.Status STATUS_REQUIRED = Hardware.Status.REQUIRED;

    public static Hardware.Status getInternalMicrophonesStatus() {
        return Hardware.statusValue("audio.microphones.$default");
    }

    public static String getInternalMicrophonesImpl() {
        return Hardware.nonNullStringValue("audio.microphones.$impl", Legacy.fallback(MIC_ARRAY_IMPL_NONE));
    }

    public static int getInternalMicrophonesDefaultVolume() {
        return getHwJsonIntValue("audio.microphones.default_volume", 50);
    }

    public static int getInternalMicrophonesMinVolume() {
        return getHwJsonIntValue("audio.microphones.min_volume", 0);
    }

    public static int getMaxLevelValue() {
        // TODO: think about global max
        return DEFAULT_SPEAKERS_MAX_LEVEL;
    }

    public static int getInternalMicrophonesMaxVolume() {
        return getHwJsonIntValue("audio.microphones.max_volume", 100);
    }

    public static final String AUDIO_INTERNAL_MICROPHONES_ENABLED = "AUDIO_INTERNAL_MICROPHONES_ENABLED";
    //NB: __INTERNAL: returns true if it is allowed to use this type of audio input (not necessarily connected)
    public static boolean isInternalMicrophonesEnabled(Context context) {
        // The hardware status decides before the stored setting: UNAVAILABLE always gives false
        // and REQUIRED always gives true, whatever setInternalMicrophonesEnabled stored. For
        // OPTIONAL or RECOMMENDED the stored entry is used, and when it is absent the default is 1
        // for RECOMMENDED and 0 otherwise. Example: RECOMMENDED with nothing stored reads 1 and
        // returns true; OPTIONAL with nothing stored reads 0 and returns false; RECOMMENDED with a
        // stored 0 returns false.
        final Hardware.Status status = getInternalMicrophonesStatus();

        //If hardware status in unavailable
        if (STATUS_UNAVAILABLE.equals(status)) {
            //Make internal microphones not available (disabled)
            return false;
        }

        //If hardware status is required
        if (STATUS_REQUIRED.equals(status)) {
            //Make internal microphones enabled
            return true;
        }

        //The ![Optional, Recommended] statuses map to the default status values.
        int enabledStatus = Settings.System.getInt(context.getContentResolver(), AUDIO_INTERNAL_MICROPHONES_ENABLED,
                STATUS_RECOMMENDED.equals(status) ? 1 : 0);

        //Return 1 value as true
        return enabledStatus > 0;
    }

    public static boolean setInternalMicrophonesEnabled(Context context, boolean value) {
        // The stored value only takes effect while the hardware status is neither UNAVAILABLE nor
        // REQUIRED.
        return Settings.System.putInt(context.getContentResolver(), AUDIO_INTERNAL_MICROPHONES_ENABLED,
                (value ? 1 : 0));
    }

    // AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION
    public static final String AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION =
            "AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION";

    public static boolean isInternalMicrophonesNoiseSuppressionEnabled(Context context) {
        // Absent entry reads as 1, so noise suppression is on by default.
        return Settings.System.getInt(context.getContentResolver(), AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION,
                1) > 0;
    }

    public static boolean setInternalMicrophonesNoiseSuppressionEnabled(Context context, boolean value) {
        return Settings.System.putInt(context.getContentResolver(), AUDIO_INTERNAL_MICROPHONES_NOISE_SUPPRESSION,
                (value ? 1 : 0));
    }

    /**
     * Reads the value as an int only when the key is defined; otherwise returns the caller's
     * default. Example: with no "audio.speakers.default_volume" entry, getDefaultAudioVolume
     * returns 35.
     */
    private static int getHwJsonIntValue(String key, int defaultValue) {
        Hardware.JsonValue jsonValue = Hardware.value(key);

        if (jsonValue.isDefined()) {
            return jsonValue.asInt();
        }

        return defaultValue;
    }

}
