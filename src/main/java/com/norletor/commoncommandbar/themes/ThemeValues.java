/*
 * Static tables of theme and colour names, built once at class load: the three standard theme ids,
 * the four colour attribute names, and a lookup from upper-cased manifest text to a theme id.
 */
package com.norletor.commoncommandbar.themes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The bar's standard themes and the colour attributes a theme sets. Theme ids are style names and
 * colour names attr names of the bar service; ThemeInfo sends the colours keyed by these names.
 */
public class ThemeValues {
    public static final String THEME_DARK = "CCBThemeDark";
    public static final String THEME_LIGHT = "CCBThemeLight";
    public static final String THEME_TRANSLUCENT = "CCBThemeTranslucent";

    public static final String COLOR_BACKGROUND = "ccbBackgroundColor";
    public static final String COLOR_BUTTON = "ccbButtonColor";
    public static final String COLOR_BUTTON_PRESSED = "ccbButtonPressedColor";
    public static final String COLOR_TEXT = "ccbTextColor";

    /**
     * A HashSet, so contains(null) (a custom theme) answers false.
     */
    public static final Set<String> standartThemes =
            new HashSet<>(Arrays.asList(THEME_DARK, THEME_LIGHT, THEME_TRANSLUCENT));

    /**
     * LinkedHashSet keeps declaration order, so iteration always gives background, button, button
     * pressed, then text.
     */
    public static final Set<String> standartColors = new LinkedHashSet<>(
            Arrays.asList(COLOR_BACKGROUND, COLOR_BUTTON, COLOR_BUTTON_PRESSED, COLOR_TEXT));

    /**
     * Manifest meta-data value (upper case) to theme id: the id itself or its name without the
     * "CCBTheme" prefix, e.g. "DARK" and "CCBTHEMEDARK" both give "CCBThemeDark".
     */
    public static final Map<String, String> standartThemesFromManifest = new HashMap<>();

    static {
        // The HashSet's iteration order does not matter here, because each theme writes its own
        // two keys and no key collides.
        for (String theme : standartThemes) {
            standartThemesFromManifest.put(theme.toUpperCase(Locale.ENGLISH), theme);
            // The substring drops the eight-character "CCBTheme" prefix, so "CCBThemeTranslucent"
            // becomes "Translucent" and then "TRANSLUCENT"; the English locale keeps the case
            // mapping stable on locales such as Turkish.
            standartThemesFromManifest.put(theme.substring("CCBTheme".length()).toUpperCase(Locale.ENGLISH), theme);
        }
    }
}
