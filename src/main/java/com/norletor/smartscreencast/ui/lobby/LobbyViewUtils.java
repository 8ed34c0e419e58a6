/*
 * Static lobby helpers: a pass-through to the settings provider for the permission check, and a
 * mapping from the cast views' resource ids to readable names for log messages.
 */
package com.norletor.smartscreencast.ui.lobby;

import android.content.Context;

import com.norletor.smartscreencast.R;
import com.norletor.smartscreencast.settings.ScreencastSettingsProvider;

public class LobbyViewUtils {


    public static Boolean isPermissionRequired(Context context) {

        return ScreencastSettingsProvider.isPermissionRequired(context);
    }

    /**
     * Each known view id returns its resource name as a literal string; any other id falls through
     * to a hex form, so 0x7f0a0012 gives "unknown:7f0a0012".
     */
    static public String idToName(int id) {
        switch (id) {
            case R.id.cast_clientview_a:
                return "cast_clientview_a";
            case R.id.cast_clientview_b:
                return "cast_clientview_b";
            case R.id.cast_clientview_bad:
                return "cast_clientview_bad";
            case R.id.cast_clientview_c:
                return "cast_clientview_c";
            case R.id.cast_clientview_d:
                return "cast_clientview_d";
            case R.id.cast_view_1:
                return "cast_view_1";
            case R.id.cast_view_2:
                return "cast_view_2";
            case R.id.cast_view_3:
                return "cast_view_3";
            case R.id.cast_view_4:
                return "cast_view_4";
            case R.id.cast_view_bg_1:
                return "cast_view_bg_1";
            case R.id.cast_view_bg_2:
                return "cast_view_bg_2";
            case R.id.cast_view_bg_3:
                return "cast_view_bg_3";
            case R.id.cast_view_bg_4:
                return "cast_view_bg_4";
            case R.id.cast_view_fullscreen:
                return "cast_view_fullscreen";
            case R.id.cast_view_hiden:
                return "cast_view_hiden";
            case R.id.cast_view_hidenB:
                return "cast_view_hidenB";
            case R.id.cast_view_hidenC:
                return "cast_view_hidenC";
            case R.id.cast_view_hidenD:
                return "cast_view_hidenD";

        }
        return "unknown:" + Integer.toHexString(id);
    }
}
