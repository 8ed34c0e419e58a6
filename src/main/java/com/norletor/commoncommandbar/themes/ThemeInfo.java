package com.norletor.commoncommandbar.themes;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A theme is a base theme id plus a map from color attribute name to color int. Instances come
 * only from ThemeInfoBuilder, because the constructor is private.
 */
public class ThemeInfo {
    private static final String MSG_FIELD_THEME_ID = "baseThemeId";

    private static final String TAG = "ThemeInfo";

    private ThemeHolder themeHolder;

    private ThemeInfo() {
    }

    /**
     * Creates the {@link Message} that will need to be sent to the common command bar.
     * @return The message
     */
    public Message createThemeMessage() {
        Message message = Message.obtain();
        // parseThemeMessage accepts only this same what code, so the two numbers must change
        // together.
        message.what = 203;
        Bundle messageContent = new Bundle();
        // A null or empty id is left out of the bundle, and the receiver then reads it back as
        // null.
        if (!TextUtils.isEmpty(themeHolder.baseThemeId)) {
            messageContent.putString(MSG_FIELD_THEME_ID, themeHolder.baseThemeId);
        }

        // Attribute names are used directly as bundle keys next to baseThemeId, so no color
        // attribute may share that key.
        for (Map.Entry<String, Integer> mapEntry : themeHolder.colors.entrySet()) {
            messageContent.putInt(mapEntry.getKey(), mapEntry.getValue());
        }
        message.setData(messageContent);
        return message;
    }

    /**
     * The method parses a message that was receieved from the calling app and creates a theme
     * object with all of the calling app's theme specifications.
     * @param context the context used to get access to the resources in the app to ensure color
     *                consistency.
     * @param msg the message containing the theme specification.
     * @return the theme, or null if the message is not a theme message.
     */
    public static ThemeInfo parseThemeMessage(Context context, Message msg) {
        Bundle bundle = msg.getData();
        // Any other what code yields null rather than an exception.
        if (msg.what != 203 || bundle == null) {
            return null;
        }

        String themeID = bundle.getString(MSG_FIELD_THEME_ID, null);
        ThemeInfoBuilder builder = new ThemeInfoBuilder(themeID);
        // Only known attribute names are read, so extra keys are ignored and withColor never
        // returns null here.
        for (String colorAttribute : ThemeValues.standartColors) {
            if (bundle.containsKey(colorAttribute))
                builder.withColor(colorAttribute, bundle.getInt(colorAttribute));
        }
        // Colors missing from the message are filled from the app resources. With a custom or null
        // base id they become 0.
        return builder.buildFromResources(context);
    }

    public String getBaseThemeId() {
        return themeHolder.baseThemeId;
    }

    /**
     * Returns 0 both for unknown names and for colors never set. 0 is also a real color
     * (transparent black), so the cases cannot be told apart.
     */
    public Integer getAttributeColor(String colorAttributeName) {
        if (ThemeValues.standartColors.contains(colorAttributeName)) {
            if (!themeHolder.colors.containsKey(colorAttributeName)) {
                return getDefaultColor();
            }
            return themeHolder.colors.get(colorAttributeName);
        }
        return getDefaultColor();
    }

    @Override
    public String toString() {
        return themeHolder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ThemeInfo))return false;

        ThemeInfo themeInfo = (ThemeInfo) o;

        return themeHolder != null ? themeHolder.equals(themeInfo.themeHolder) :
                themeInfo.themeHolder == null;
    }

    @Override
    public int hashCode() {
        return themeHolder != null ? themeHolder.hashCode() : 0;
    }

    /**
     * As an ARGB color int, 0 is fully transparent.
     */
    private static int getDefaultColor() {
        return 0;
    }


    /**
     * A inner class used to serve as the builder for the ThemeInfo class.
     * <p>
     * To build a custom theme, the user creates a ThemeInfoBuilder, sets its baseThemeId to
     * null, and sets custom color codes using the {@link #withColor(String, int)} method. To use
     * a standard theme provided by the common command bar, set the base theme id to one of the
     * standard themes in the {@link ThemeValues} class.<br>
     * Note that any colors <b>not</b> explicitly specified when building the theme with
     * {@link #buildFromResources(Context)} will use the colors of the base theme.
     * </p>
     */
    public static class ThemeInfoBuilder {
        /**
         * Creates a ThemeInfoBuilder with the specified theme as it's base.
         * @param baseThemeId The base theme to use, one of the theme constants.
         */
        public ThemeInfoBuilder(String baseThemeId) {
            holder = new ThemeHolder();
            // A null or custom id is still accepted and only logs a warning. buildFromResources
            // then leaves every missing color at 0.
            if (!ThemeValues.standartThemes.contains(baseThemeId)) {
                Log.w(TAG, "Custom theme setup, please fill all colors");
            }
            this.holder.baseThemeId = baseThemeId;
        }

        /**
         * Sets the color override for the particular attribute.
         *
         * @param colorAttribute The attribute being override, one of the standard colors in
         *                    the {@link ThemeValues} class.
         * @param colorInt  the int representing the color. See
         *                  {@link android.graphics.Color} for details.
         * @return The builder, for method chaining, or null if the attribute is unknown.
         */
        public ThemeInfoBuilder withColor(String colorAttribute, int colorInt) {
            // Returns null for an unknown name, so a chained call after it throws
            // NullPointerException.
            if (ThemeValues.standartColors.contains(colorAttribute)) {
                this.holder.setColor(colorAttribute, colorInt);
                return this;
            }
            Log.e(TAG, "Unknown color attribute: " + colorAttribute);
            return null;
        }

        /**
         * Build the theme object from the colors set so far. Use
         * {@link #buildFromResources(Context context)} instead to fill in the colors that
         * were not specified from the app resources.
         *
         * @return a theme object capable of interpreting the calling app's color codes.
         */
        public ThemeInfo build() {
            ThemeInfo themeInfo = new ThemeInfo();
            // The holder is shared, not copied: later withColor calls on this builder also change
            // the returned theme.
            themeInfo.themeHolder = this.holder;
            return themeInfo;
        }

        /**
         * Generates a theme with all theme attribute overrides. The method uses the app
         * resources to fill out any missing color resource override with the appropriate value
         * from the app.
         * If any the override is not provided, and can't be found on the app's resources, this
         * method will return a transparent color.
         *
         * @param context The context of which the common command bar is running under
         * @return a ThemeInfo object capable of interpreting the calling app's color codes
         */
        public ThemeInfo buildFromResources(Context context) {
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.themeHolder = this.holder;
            // Only standard themes are looked up in resources.
            boolean isStandartTheme = ThemeValues.standartThemes.contains(this.holder.baseThemeId);

            for (String colorAttribute : ThemeValues.standartColors) {
                // Explicit overrides win and only missing attributes are filled. They are written
                // into the shared holder, so afterwards the builder holds every standard color.
                if (!this.holder.colors.containsKey(colorAttribute)) {
                    int color = getDefaultColor();
                    if (isStandartTheme) {
                        color = getThemeColor(context, this.holder.baseThemeId, colorAttribute);
                    }
                    this.holder.setColor(colorAttribute, color);
                }
            }
            return themeInfo;
        }

        private int getThemeColor(Context context, String themeName, String attrName) {
            // getIdentifier returns 0 when a name is absent. Lookups use the caller's package, so
            // the style and the attr must exist there under exactly these names.
            int themeId = context.getResources().getIdentifier(themeName, "style",
                    context.getPackageName());
            int attrId = context.getResources().getIdentifier(attrName, "attr",
                    context.getPackageName());

            if (themeId == 0 || attrId == 0) {
                return getDefaultColor();
            }
            TypedArray typedArray = null;
            try {
                // Any lookup failure below is logged and falls back to 0 instead of propagating.
                typedArray = context.obtainStyledAttributes(themeId, new int[]{attrId});
                return typedArray.getColor(0, getDefaultColor());
            } catch (Resources.NotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (UnsupportedOperationException e) {
                Log.e(TAG, e.toString());
            } finally {
                if (typedArray != null) typedArray.recycle();
            }
            return getDefaultColor();
        }

        ThemeHolder holder;
    }

    /**
     * equals and hashCode cover the id and the whole color map. Filling colors from resources
     * therefore changes equality and the hash.
     */
    private static class ThemeHolder {
        public String baseThemeId;
        public HashMap<String, Integer> colors = new HashMap<String, Integer>();

        private void addColorString(StringBuilder sb, String name, Integer color) {
            if (color == null) {
                // Skip not set colors
                return;
            }
            // Printed without zero padding, e.g. 0x000000FF prints as "ff" and 0xFF0000FF as
            // "ff0000ff".
            sb.append(", ").append(name).append(" = ").append(Integer.toHexString(color));
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("ThemeHolder{");
            sb.append("baseThemeId='").append(baseThemeId).append('\'');

            for (Map.Entry<String, Integer> mapEntry : colors.entrySet()) {
                addColorString(sb, mapEntry.getKey(), mapEntry.getValue());
            }

            sb.append('}');
            return sb.toString();
        }

        public void setColor(String colorName, int colorInt) {
            colors.put(colorName, colorInt);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ThemeHolder)) return false;

            ThemeHolder that = (ThemeHolder) o;

            if (baseThemeId != null ? !baseThemeId.equals(that.baseThemeId) :
                    that.baseThemeId != null)
                return false;
            return colors != null ? colors.equals(that.colors) : that.colors == null;

        }

        @Override
        public int hashCode() {
            int result = baseThemeId != null ? baseThemeId.hashCode() : 0;
            result = 31 * result + (colors != null ? colors.hashCode() : 0);
            return result;
        }
    }
}
