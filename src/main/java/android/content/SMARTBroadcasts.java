/*
 * Builds two sets of broadcast action strings, protected and relaxed, once at class
 * initialization, choosing their contents by the device model in SMARTBuild.MODEL, and answers
 * membership queries and read-only views over them. The static initializer calls initBroadcasts,
 * which switches on the model and runs that model's protected add method, then its relaxed one.
 * Each add method first calls its base method, so entries stack as common, then AM40, then AM50,
 * or as common, then iQx811, then the Moose, Casper or Dragon extras. Once both sets are filled,
 * verifyBroadcastIntersect reports strings present in both but changes nothing.
 */
package android.content;

import android.os.SMARTBuild;
import android.util.Log;

import com.norletor.commonframework.ModelType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is for common and model based broadcasts.
 *
 */

public abstract class SMARTBroadcasts {
    /**
     * Gates only the Log.i trace lines that name each add method as it runs; duplicate, removal
     * and overlap warnings are logged whatever its value.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "SMARTBroadcasts";

    /**
     * Both sets are plain HashSets written only while the class initializes. Java finishes class
     * initialization before any other thread can use the class, so the public readers see fully
     * built sets without locking; a write made later, outside the initializer chain, would race
     * with those readers.
     */
    private static final Set<String> sRelaxedBroadcasts   = new HashSet<>();
    private static final Set<String> sProtectedBroadcasts = new HashSet<>();

    static {
        // Runs once, the first time the class is used. If SMARTBuild.MODEL were null, the enum
        // switch in initBroadcasts would throw NullPointerException and the class would fail to
        // initialize with ExceptionInInitializerError.
        initBroadcasts(SMARTBuild.MODEL);
    }

    /**
     * Exact, case-sensitive match against the model's relaxed set; for example, on any model the
     * switch handles, the one action added by addCommonRelaxedBroadcasts returns true. A null
     * argument returns false, since no null is ever added.
     */
    public static boolean isRelaxedBroadcast(String broadcast) {
        return sRelaxedBroadcasts.contains(broadcast);
    }

    /**
     * Returns a live unmodifiable view rather than a copy: it reflects the backing set, and any
     * add or remove through it throws UnsupportedOperationException.
     */
    public static Set<String> getRelaxedBroadcasts() {
        return Collections.unmodifiableSet(sRelaxedBroadcasts);
    }

    /**
     * Same exact-match rule as isRelaxedBroadcast; for a model that reaches the default branch
     * both sets are empty, so this returns false for every input.
     */
    public static boolean isProtectedBroadcast(String broadcast) {
        return sProtectedBroadcasts.contains(broadcast);
    }

    /**
     * Unmodifiable view of the protected set; since the set is written only during initialization,
     * the view's contents stay fixed afterwards.
     */
    public static Set<String> getProtectedBroadcasts() {
        return Collections.unmodifiableSet(sProtectedBroadcasts);
    }

    /**
     * AM50 builds on the AM40 lists, and iQM995, iQH811 and iQV811 all build on the shared iQx811
     * base. Any other model only logs a warning and leaves both sets empty, so every query answers
     * false and both views are empty. In each handled branch the protected set is filled before
     * the relaxed one.
     */
    private static void initBroadcasts(ModelType modelType) {
        switch (modelType) {
            case AM40:
                addAM40ProtectedBroadcasts();
                addAM40RelaxedBroadcasts();
                break;
            case AM50:
                addAM50ProtectedBroadcasts();
                addAM50RelaxedBroadcasts();
                break;
            case iQM995:
                addMooseProtectedBroadcasts();
                addMooseRelaxedBroadcasts();
                break;
            case iQH811:
                addCasperProtectedBroadcasts();
                addCasperRelaxedBroadcasts();
                break;
            case iQV811:
                addDragonProtectedBroadcasts();
                addDragonRelaxedBroadcasts();
                break;
            default:
                Log.w(TAG, "Unhandled model type: " + modelType);
                break;
        }

        // Runs after whichever branch was taken, including the default one, where the empty sets
        // give an empty intersection and nothing is logged.
        verifyBroadcastIntersect();
    }

    /**
     * Set.add returns false when the string is already present; the set is left unchanged, so a
     * repeated entry costs only a warning. For example, adding the same action from a base list
     * and again from a model list keeps one copy and logs once.
     */
    private static void addRelaxedBroadcast(final String broadcast) {
        if (!sRelaxedBroadcasts.add(broadcast)) {
            Log.w(TAG, "Duplicate relaxed broadcast: " + broadcast);
        }
    }

    /**
     * Moves an action from protected to relaxed; removing it first keeps it out of the overlap
     * that verifyBroadcastIntersect reports. If it was not protected, the removal only warns and
     * the action is still added to the relaxed set.
     */
    private static void makeRelaxedBroadcast(final String broadcast) {
        removeProtectedBroadcast(broadcast);
        addRelaxedBroadcast(broadcast);
    }

    /**
     * Same duplicate handling as addRelaxedBroadcast: a second add of an identical string leaves
     * the set size unchanged and logs one warning.
     */
    private static void addProtectedBroadcast(final String broadcast) {
        if (!sProtectedBroadcasts.add(broadcast)) {
            Log.w(TAG, "Duplicate protected broadcast: " + broadcast);
        }
    }

    /**
     * Set.remove returns false when the string is absent; that is logged rather than thrown, so
     * the caller carries on either way.
     */
    private static void removeProtectedBroadcast(final String broadcast) {
        if (!sProtectedBroadcasts.remove(broadcast)) {
            Log.w(TAG, "Can't remove protected broadcast: " + broadcast);
        }
    }

    /**
     * Works on a copy because retainAll mutates its receiver; calling it on sRelaxedBroadcasts
     * directly would drop every relaxed action that is not also protected. The check only logs, so
     * a string in both sets stays in both and answers true to both queries. For example, with
     * relaxed {A, B} and protected {B, C}, it logs count = 1 and one line for B.
     */
    private static void verifyBroadcastIntersect() {
        final Set<String> intersection = new HashSet<>(sRelaxedBroadcasts);
        intersection.retainAll(sProtectedBroadcasts);
        if (!intersection.isEmpty()) {
            Log.w(TAG, "Found protected and relaxed broadcasts: count = " + intersection.size());
            for (String broadcast : intersection) {
                Log.w(TAG, "Broadcast is protected and relaxed: " + broadcast);
            }
        }
    }

    /**
     * Base relaxed list reached by every model the switch handles, through AM40 (and so AM50) or
     * through iQx811 (and so iQM995, iQH811 and iQV811).
     */
    private static void addCommonRelaxedBroadcasts() {
        if (DEBUG) Log.i(TAG, "addCommonRelaxedBroadcasts");
        addRelaxedBroadcast("com.norletor.smartink.WANTINK");
    }


    /**
     * Base protected list, reached by every handled model through the same chains. It runs before
     * any model-specific additions, so a model list that repeats one of these strings triggers the
     * duplicate warning and the set still holds a single copy.
     */
    private static void addCommonProtectedBroadcasts() {
        if (DEBUG) Log.i(TAG, "addCommonProtectedBroadcasts");
        addProtectedBroadcast("com.android.server.smartfirmwareupdater.UPDATE_PROCEED");
        addProtectedBroadcast("com.android.server.smartfirmwareupdater.UPDATE_COMPLETED");
        addProtectedBroadcast("com.android.server.smartfirmwareupdater.POWER_STATE_ON");
        addProtectedBroadcast("com.android.server.smartnetwork.BSQ_ETH_CABLE_CONNECTED");
        addProtectedBroadcast("com.android.server.smartnetwork.BSQ_ETH_CABLE_DISCONNECTED");
        addProtectedBroadcast("com.android.systemui.channels.view.CLEAN_UP_ACTION");
        addProtectedBroadcast("com.android.systemui.notification.SEND_SOFT_KEYBOARD_STATE");
        addProtectedBroadcast("com.android.systemui.notification.SOFT_KEYBOARD");
        addProtectedBroadcast("com.norletor.commonsettings.ACTION_OPEN_PROGRESS_DIALOG");
        addProtectedBroadcast("com.norletor.credentials.INSTALL_CERTIFICATE");
        addProtectedBroadcast("com.norletor.intent.action.KBS_PAIRING_URL_CHANGED");
        addProtectedBroadcast("com.norletor.intent.apply_1day_update");
        addProtectedBroadcast("com.norletor.intent.CHECK_FOR_1_DAY_UPDATE");
        addProtectedBroadcast("com.norletor.intent.wifi_update");
        addProtectedBroadcast("com.norletor.intent.HIDE_SMARTINK");
        addProtectedBroadcast("com.norletor.kapp.updater.APP_STARTED");
        addProtectedBroadcast("com.norletor.kappsystemupdater.ACTION_NEED_RESTART");
        addProtectedBroadcast("com.norletor.kappsystemupdater.BETA_FEATURES_UPDATED");
        addProtectedBroadcast("com.norletor.kappsystemupdater.AUTO_UPDATE_DOWNLOAD_TRIGGER");
        addProtectedBroadcast("com.norletor.kappsystemupdater.AUTO_UPDATE_INSTALL_TRIGGER");
        addProtectedBroadcast("com.norletor.kappsystemupdater.download_started");
        addProtectedBroadcast("com.norletor.kappsystemupdater.download_complete");
        addProtectedBroadcast("com.norletor.kappsystemupdater.download_failed");
        addProtectedBroadcast("com.norletor.kappsystemupdater.ui.apply_update_request");
        addProtectedBroadcast("com.norletor.kappsystemupdater.ui.cancel_update_request");
        addProtectedBroadcast("com.norletor.kappsystemupdater.ui.cancel_restart_request");
        addProtectedBroadcast("com.norletor.kappsystemupdater.ui.hide_update_interface");
        addProtectedBroadcast("com.norletor.kappsystemupdater.ui.hide_restart_interface");
        addProtectedBroadcast("com.norletor.kappiq.ui.approachexperience.receivers.CLEAN_AND_PUSH_TO_THE_LIB");
        addProtectedBroadcast("com.norletor.kappiq.ui.cleunupui.CLEANUP");
        addProtectedBroadcast("com.norletor.lib.logcaptureservice.LOGS_SENT");
        addProtectedBroadcast("com.norletor.lib.logcaptureservice.SPLUNK_FINISHED");
        addProtectedBroadcast("com.norletor.lib.logcaptureservice.SPLUNK_SERVER_ERROR");
        addProtectedBroadcast("com.norletor.openwebview");
        addProtectedBroadcast("com.norletor.utilitysettingsprovider.LOG_CAPTURE");
        addProtectedBroadcast("com.norletor.utilitysettingsprovider.LOGS_STATE_CHANGED");
        addProtectedBroadcast("com.norletor.enw.kapp.board.service.PEN_OR_ERASER_DOWN");
        addProtectedBroadcast("com.norletor.tool.pen.DOWN");
        addProtectedBroadcast("com.norletor.tool.pen.UP");
        addProtectedBroadcast("com.norletor.tool.pen.ALL_DOWN");
        addProtectedBroadcast("com.norletor.tool.tool.DOWN");
        addProtectedBroadcast("com.norletor.tool.tool.UP");
        addProtectedBroadcast("com.norletor.tool.tool.ALL_DOWN");
        addProtectedBroadcast("com.norletor.intent.USER_ACTION");
        addProtectedBroadcast("norletor.action.common_settings_ui.start_lockdown");
        addProtectedBroadcast("norletor.action.common_settings_ui.update_headers");
        addProtectedBroadcast("norletor.intent.action.BEFORE_AOSP_UPDATE");
        addProtectedBroadcast("norletor.intent.action.CLEAN_DOWNLOADS");
        addProtectedBroadcast("norletor.intent.action.UPDATE_STATUS");
        addProtectedBroadcast("norletor.intent.action.REMOTE_IP_CHANGED");
        addProtectedBroadcast("norletor.intent.action.SCALER_VERSION_CHANGED");
        addProtectedBroadcast("com.norletor.intent.INSTALL_UPDATE_COMPLETED");
        addProtectedBroadcast("com.norletor.intent.INSTALL_UPDATE_FAILED");
        addProtectedBroadcast("com.android.systemui.channels.PICKER_ENABLED");
        addProtectedBroadcast("com.android.systemui.channels.PICKER_VISIBILITY");
        addProtectedBroadcast("com.android.systemui.channels.PACKAGE_NAME");
        addProtectedBroadcast("com.norletor.enw.kapp.OPEN_WHITEBOARD");
        addProtectedBroadcast("com.norletor.enw.kapp.close");
        addProtectedBroadcast("com.norletor.enw.kapp.openWhiteboardLobby");
        addProtectedBroadcast("com.norletor.enw.kapp.newWhiteboardPage");
        addProtectedBroadcast("com.norletor.enw.kapp.saveCurrentEntry");
        addProtectedBroadcast("com.norletor.homescreen.NEW_KAPP_FILE");
        addProtectedBroadcast("com.norletor.smartink.showLobbyEntry");
        addProtectedBroadcast("com.norletor.remotecontrol.ACTION_FOLLOW_ME_ROUTE_CHANGED");
        addProtectedBroadcast("com.norletor.toast_shown_in_ccb");
        addProtectedBroadcast("norletor.intent.action.SETUP_COMPLETED");
        addProtectedBroadcast("com.norletor.smartink.ALLOWINK");
        addProtectedBroadcast("com.norletor.notebookplayer.ACTION_START_REMOTE_CONTROL_SESSION");
        addProtectedBroadcast("com.android.systemui.channels.SWITCHAPP");
        addProtectedBroadcast("norletor.action.commonui.show_hidden");
        addProtectedBroadcast("com.norletor.videoinput.InputFreezeFrameReceiver");
        addProtectedBroadcast("com.norletor.smartsetupwizard.AUTOCOMPLETE_OOBE");
        addProtectedBroadcast("com.norletor.enw.kapp.homeScreenButtonPressed");
        addProtectedBroadcast("com.norletor.connhealth.ACTION_START_CONN_TEST");
        addProtectedBroadcast("norletor.intent.action.TIMER_FIRED");
        addProtectedBroadcast("com.norletor.intent.action.ENERGY_SAVING_TRANSITION");
        addProtectedBroadcast("com.norletor.pq.SET");
        addProtectedBroadcast("com.norletor.pq.RESET");
        addProtectedBroadcast("com.norletor.pq.DUMP");
        addProtectedBroadcast("com.norletor.pq.REWRITE");
        addProtectedBroadcast("com.norletor.pq.SET.GLOBAL.DIMMING");
        addProtectedBroadcast("com.norletor.newchanges.ACTION_NEW_CHANGES_ENABLE");
        addProtectedBroadcast("com.norletor.smartsignin.ACTION_AUTO_SIGN_OUT_TRIGGER");
        addProtectedBroadcast("com.norletor.intent.BOOT_UPDATES_COMPLETED");
        addProtectedBroadcast("com.norletor.smartnotificationui.ENABLE_NOTIFICATIONS_FOR_APP");
        addProtectedBroadcast("com.norletor.intent.action.SystemLanguageEnabled");
        addProtectedBroadcast("com.norletor.intent.action.NotificationReceiver");
        addProtectedBroadcast("com.norletor.smartsignin.IGNORE_USB_REMOUNT");
        addProtectedBroadcast("com.norletor.smartsignin.PERFORM_USB_REMOUNT");
        addProtectedBroadcast("com.norletor.videoinput.SHOW_CUSTOM_TOAST");
        addProtectedBroadcast("com.norletor.videoinput.CUSTOM_TOAST_SHOWN");
        addProtectedBroadcast("com.norletor.videoinput.DISMISS_CUSTOM_TOAST");
        addProtectedBroadcast("com.norletor.videoinput.CUSTOM_TOAST_DISMISSED");
        addProtectedBroadcast("com.norletor.smartotaupdater.action.CHECK_FW_UPDATE");
        addProtectedBroadcast("com.norletor.intent.USB_STORAGE_MOUNTED");
        addProtectedBroadcast("com.norletor.intent.USB_STORAGE_UNMOUNTED");
        addProtectedBroadcast("com.norletor.ScreenSharingAppsProvider.launchapp");
        addProtectedBroadcast("com.norletor.intent.action.CLEANUP");
    }

    /**
     * AM40 adds nothing of its own, so its relaxed set holds only the common entry.
     */
    private static void addAM40RelaxedBroadcasts() {
        addCommonRelaxedBroadcasts();
        if (DEBUG) Log.i(TAG, "addAM40RelaxedBroadcasts");

    }

    /**
     * AM40's protected set is the common list plus two picker actions.
     */
    private static void addAM40ProtectedBroadcasts() {
        addCommonProtectedBroadcasts();
        addProtectedBroadcast("com.android.systemui.channels.SHOW_HIDE_PICKER");
        addProtectedBroadcast("com.android.systemui.channels.ENABLE_PICKER");
        if (DEBUG) Log.i(TAG, "addAM40ProtectedBroadcasts");
    }

    /**
     * AM50 delegates entirely to AM40, so the two models end with identical relaxed sets.
     */
    private static void addAM50RelaxedBroadcasts() {
        addAM40RelaxedBroadcasts();
        if (DEBUG) Log.i(TAG, "addAM50RelaxedBroadcasts");
    }

    /**
     * Likewise delegates entirely, so AM50 and AM40 end with identical protected sets; an action
     * meant only for AM50 would have to be added after this call.
     */
    private static void addAM50ProtectedBroadcasts() {
        addAM40ProtectedBroadcasts();
        if (DEBUG) Log.i(TAG, "addAM50ProtectedBroadcasts");
    }

    /**
     * Not called from the switch directly; it is the shared relaxed base for the Casper, Dragon
     * and Moose methods and adds nothing beyond the common list.
     */
    private static void addiQx811RelaxedBroadcasts() {
        addCommonRelaxedBroadcasts();
        if (DEBUG) Log.i(TAG, "addiQx811RelaxedBroadcasts");
    }

    /**
     * Shared protected base for iQM995, iQH811 and iQV811: the common list followed by picker,
     * video input, curtain, room control, volume, power, update and touch actions. Because the
     * common list runs first, any string it already holds that appears here again only logs a
     * duplicate warning and is stored once.
     */
    private static void addiQx811ProtectedBroadcasts() {
        addCommonProtectedBroadcasts();
        if (DEBUG) Log.i(TAG, "addiQx811ProtectedBroadcasts");
        addProtectedBroadcast("com.norletor.scaler.systemui.channels.COLLAPSE_PICKER");
        addProtectedBroadcast("com.norletor.scaler.systemui.channels.EXPAND_PICKER");
        addProtectedBroadcast("com.norletor.scaler.systemui.channels.ENABLE_PICKER");
        addProtectedBroadcast("com.norletor.scaler.systemui.channels.SHOW_HIDE_PICKER");
        addProtectedBroadcast("com.norletor.scaler.systemui.channels.view.COLLAPSE");
        addProtectedBroadcast("com.norletor.scaler.systemui.channels.view.EXPAND");
        addProtectedBroadcast("com.norletor.pentray_reset");
        addProtectedBroadcast("com.android.systemui.channels.COLLAPSE_PICKER");
        addProtectedBroadcast("com.norletor.videoinput.FREEZE_FRAME_KEY_PRESSED");
        addProtectedBroadcast("com.norletor.videoinput.FREEZE_FRAME_ROOM_CONTROL_ON");
        addProtectedBroadcast("com.norletor.videoinput.FREEZE_FRAME_ROOM_CONTROL_OFF");
        addProtectedBroadcast("com.norletor.videoinput.IQ_SEND_SELECT_VIDEO_INPUT");
        addProtectedBroadcast("com.norletor.videoinput.KEYCODE_SELECT_INPUT");
        addProtectedBroadcast("com.norletor.videoinput.INPUT_BUTTON_PRESSED");
        addProtectedBroadcast("com.norletor.useractivity.BUTTON_PRESSED");
        addProtectedBroadcast("com.norletor.homebutton.HOME_BUTTON_PRESSED");
        addProtectedBroadcast("com.norletor.smartcurtain.CURTAIN_KEY_PRESSED");
        addProtectedBroadcast("com.norletor.smartcurtain.CURTAIN_ROOM_CONTROL_ON");
        addProtectedBroadcast("com.norletor.smartcurtain.CURTAIN_ROOM_CONTROL_OFF");
        addProtectedBroadcast("com.norletor.smartcurtain.CURTAIN_COMMING_UP");
        addProtectedBroadcast("norletor.intent.action.ACETATE_SHOWHIDE");
        addProtectedBroadcast("com.norletor.roomcontrol.KEYCODE_SECONDARY");
        addProtectedBroadcast("com.norletor.roomcontrol.KEYCODE_PRIMARY");
        addProtectedBroadcast("com.android.server.smartvolumesettings.VOLUME_KEY_PRESSED");
        addProtectedBroadcast("com.android.server.smartvolumesettings.VOLUME_KEY_RELEASED");
        addProtectedBroadcast("com.android.server.smartvolumesettings.VOLUME_ABSOLUTE_COMMAND");
        addProtectedBroadcast("com.norletor.smartpowerinterface.POWER_KEY_PRESSED");
        addProtectedBroadcast("com.norletor.remotecontrol.IR_REMOTE_BUTTON_PRESSED");
        addProtectedBroadcast("com.norletor.homebutton.HOME_BUTTON_PRESSED");
        addProtectedBroadcast("com.norletor.intent.POWER_STATE_CHANGE");
        addProtectedBroadcast("com.norletor.intent.failed_to_apply_update");
        addProtectedBroadcast("com.norletor.intent.update_applied");
        addProtectedBroadcast("com.norletor.toast.cancel_toast");
        addProtectedBroadcast("com.norletor.intent.action.ENABLE_DCR");
        addProtectedBroadcast("com.norletor.intent.HW_CONFIG_COMPLETED");
        addProtectedBroadcast("com.norletor.touch.huaxin.boot_complete");
        addProtectedBroadcast("com.norletor.intent.TOUCH_AVAILABILITY");
        addProtectedBroadcast("com.norletor.roomcontrol.EXTENSION_IN");
        addProtectedBroadcast("com.norletor.roomcontrol.EXTENSION_OUT");
        addProtectedBroadcast("com.norletor.roomcontrol.OVERRIDE_IN");
        addProtectedBroadcast("com.norletor.roomcontrol.OVERRIDE_OUT");
        addProtectedBroadcast("com.norletor.roomcontrol.REPORT_INPUT_ANDROID");
        addProtectedBroadcast("com.smart.intent.action.TV_APP");
        addProtectedBroadcast("com.smart.intent.action.STOP_TV_APP");
        addProtectedBroadcast("com.norletor.intent.close_update_activity");
        addProtectedBroadcast("com.norletor.intent.action.ENERGY_SAVING_TRANSITION");
        addProtectedBroadcast("com.norletor.intent.action.SHUTDOWN_TRANSITION");
    }

    /**
     * Only this chain adds a relaxed entry beyond the common one, so on iQH811 the relaxed set
     * holds two actions, while on iQM995 and iQV811 it holds one.
     */
    private static void addCasperRelaxedBroadcasts() {
        addiQx811RelaxedBroadcasts();
        if (DEBUG) Log.i(TAG, "addCasperRelaxedBroadcasts");
        addRelaxedBroadcast("com.norletor.pht_usb_override");
    }

    /**
     * Casper adds no protected entries of its own, so iQH811 ends with the same protected set as
     * the iQx811 base.
     */
    private static void addCasperProtectedBroadcasts() {
        addiQx811ProtectedBroadcasts();
        if (DEBUG) Log.i(TAG, "addCasperProtectedBroadcasts");
    }

    /**
     * Dragon adds nothing beyond the iQx811 base, so iQV811's relaxed set holds only the common
     * entry.
     */
    private static void addDragonRelaxedBroadcasts() {
        addiQx811RelaxedBroadcasts();
        if (DEBUG) Log.i(TAG, "addDragonRelaxedBroadcasts");
    }

    /**
     * Dragon adds no protected entries either, so iQV811 and iQH811 end with identical protected
     * sets.
     */
    private static void addDragonProtectedBroadcasts() {
        addiQx811ProtectedBroadcasts();
        if (DEBUG) Log.i(TAG, "addDragonProtectedBroadcasts");
    }

    /**
     * Moose's relaxed set is the iQx811 base unchanged.
     */
    private static void addMooseRelaxedBroadcasts() {
        addiQx811RelaxedBroadcasts();
        if (DEBUG) Log.i(TAG, "addMooseRelaxedBroadcasts");
    }

    /**
     * Moose extends the iQx811 protected base with three further actions. They are added after the
     * base, so iQM995's protected set contains everything iQH811 and iQV811 have, and a future
     * entry here that repeats a base string would only log a duplicate warning.
     */
    private static void addMooseProtectedBroadcasts() {
        addiQx811ProtectedBroadcasts();
        addProtectedBroadcast("com.norletor.scaler.action.LIFT_BOOTUP_SPLASH_SCREEN");
        addProtectedBroadcast("com.norletor.roomcontrol.PQ");
        addProtectedBroadcast("com.norletor.pq.service.ROOMCONTROL");
        if (DEBUG) Log.i(TAG, "addMooseProtectedBroadcasts");
    }
}
