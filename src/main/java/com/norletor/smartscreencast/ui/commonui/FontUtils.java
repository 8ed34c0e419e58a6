/*
 * Picks a typeface family from the default locale and applies it to a text view, used by the
 * custom text views when they are built.
 */
package com.norletor.smartscreencast.ui.commonui;

import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.Locale;

/**
 * We have to consider case where one uses Chinese or Japanese character set, so we have to change font.
 */
@Deprecated
class FontUtils {

    private static final String TAG = FontUtils.class.getSimpleName();
    public static final String FONT_HANDWRITE_NORMAL = "verveine_w_rg";
    public static final String FONT_HANDWRITE_CHINESE = "dfgirlhk-w7";
    public static final String FONT_HANDWRITE_JAPANESE = "mitimasu";
    public static final String FONT_HANDWRITE_KOREAN = "HUHome132";
    public static final String FONT_HANDWRITE_VIETNAMESE = "patrick-hand-reg";

    private static Typeface font;
    private static final String LOCALE_CHINESE_SIMPLIFIED = "zh_CN";
    private static final String LOCALE_CHINESE_TRADITIONAL = "zh_TW";
    private static final String LOCALE_JAPANESE = "ja_JP";
    private static final String LOCALE_KOREAN = "ko_KR";
    private static final String LOCALE_VIETNAMESE = "vi_VN";


    public static void updateTypeFace(TextView tx) {
        String name = FONT_HANDWRITE_NORMAL;
        // Locale.toString gives language and country joined by an underscore, such as "ja_JP";
        // only exact matches below change the font, so a bare "ja" locale keeps the normal one.
        String currentLocale = Locale.getDefault().toString();

        Log.v(TAG, "Locale is: " + currentLocale);

        if (currentLocale.equals(LOCALE_CHINESE_SIMPLIFIED)) {
            // Simplified Chinese uses this literal family name rather than one of the constants
            // above.
            name = "ProximaNova-Regular";
        } else if (currentLocale.equals(LOCALE_CHINESE_TRADITIONAL)) {
            name = FONT_HANDWRITE_CHINESE;
        } else if (LOCALE_VIETNAMESE.equals(currentLocale)) {
            name = FONT_HANDWRITE_VIETNAMESE;
        } else if (LOCALE_JAPANESE.equals(currentLocale)) {
            name = FONT_HANDWRITE_JAPANESE;
        } else if (LOCALE_KOREAN.equals(currentLocale)) {
            name = FONT_HANDWRITE_KOREAN;
        }
        // The static field is overwritten on each call and holds only the last family created.
        font = Typeface.create(name, Typeface.NORMAL);
        tx.setTypeface(font);
    }

}
