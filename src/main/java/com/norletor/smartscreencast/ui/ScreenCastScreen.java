/*
 * Contract a screen view implements so callers can refresh, hide and query it.
 */
package com.norletor.smartscreencast.ui;

public interface ScreenCastScreen {
    void refresh();
    void hideMe();
    boolean onBackPressed();
    boolean showCommandBar();
    boolean showCommandBarBack();
    void onCommandBarShown();

}
