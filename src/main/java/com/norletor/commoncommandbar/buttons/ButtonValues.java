/*
 * Defines the string ids that name command bar buttons, plus two fixed groupings of them. These
 * strings are what ButtonInfo and ButtonChangeEvent put into message bundles, so both ends compare
 * these exact values. BUTTON_ID_NONE marks clicks outside any button, and BUTTON_ID_BACK is exempt
 * from button locks.
 */
package com.norletor.commoncommandbar.buttons;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class ButtonValues {
    public static final String BUTTON_ID_BACK = "button_id_back";
    public static final String BUTTON_NEXT_PAGE = "button_next_page";
    public static final String BUTTON_PREV_PAGE = "button_prev_page";
    public static final String BUTTON_PAGE_SORTER_PANEL = "button_page_sorter_panel";
    public static final String BUTTON_STUDENT_PANEL = "button_student_panel";
    public static final String BUTTON_ACTIVITY_RESTART = "button_activity_restart";
    public static final String BUTTON_WIDGET_PANEL = "button_widget_panel";
    public static final String BUTTON_LOBBY = "button_lobby";
    public static final String BUTTON_USER_PANEL = "button_user_panel";
    public static final String BUTTON_CLASS_PANEL = "button_class_panel";
    public static final String BUTTON_WB_SNAPSHOT = "button_wb_snapshot";
    public static final String BUTTON_ACTIVITY_SETTINGS_PANEL = "button_activity_settings_panel";
    public static final String BUTTON_PAIRING = "button_pairing";
    public static final String BUTTON_NOTIFICATIONS = "button_notifications";
    public static final String BUTTON_ADD_NEW = "button_add_new";
    public static final String BUTTON_ID_MINIMIZE = "button_id_minimize";
    public static final String BUTTON_MARQUEE_TOOL = "button_marquee_tool";
    public static final String BUTTON_GAME_ELEMENTS = "button_game_elements";
    public static final String BUTTON_SHARE_PANEL = "button_share_panel";
    public static final String BUTTON_ID_NONE = "button_id_none";
    public static final String BUTTON_PEN_TOOL = "button_pen_tool";

    /**
     * Includes every id above except BUTTON_ID_MINIMIZE and BUTTON_ID_NONE, 19 in all.
     */
    private static final String[] STANDART_BUTTONS = new String[] {BUTTON_ID_BACK, BUTTON_USER_PANEL, BUTTON_NOTIFICATIONS, BUTTON_WIDGET_PANEL,
            BUTTON_PAIRING, BUTTON_CLASS_PANEL, BUTTON_STUDENT_PANEL, BUTTON_SHARE_PANEL, BUTTON_PEN_TOOL, BUTTON_MARQUEE_TOOL, BUTTON_GAME_ELEMENTS,
            BUTTON_ACTIVITY_RESTART, BUTTON_ACTIVITY_SETTINGS_PANEL, BUTTON_WB_SNAPSHOT, BUTTON_ADD_NEW, BUTTON_PREV_PAGE, BUTTON_PAGE_SORTER_PANEL,
            BUTTON_NEXT_PAGE, BUTTON_LOBBY};
    /**
     * Four ids, each also present in STANDART_BUTTONS.
     */
    private static final String[] GLOBAL_BUTTONS = new String[] {BUTTON_USER_PANEL, BUTTON_NOTIFICATIONS, BUTTON_WIDGET_PANEL, BUTTON_CLASS_PANEL};

    /**
     * HashSet gives fast membership checks but no defined iteration order.
     */
    public static final Set<String> standartButtons = new HashSet<>(Arrays.asList(STANDART_BUTTONS));
    /**
     * LinkedHashSet keeps the array's order when iterated: user panel, notifications, widget
     * panel, class panel.
     */
    public static final Set<String> globalButtons = new LinkedHashSet<>(Arrays.asList(GLOBAL_BUTTONS));
}
