package com.norletor.commonframework.nfc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SMARTBuild;
import android.util.Log;

import com.norletor.commonframework.beta.BetaFeatureHelper;
import com.norletor.commonframework.hardware.Hardware;

/**
 * Provides API to control NFC UI.
 */
public final class NfcUi {

    public static final String BETA_FLAG_NFC_LOGIN = "nfc_login";
    private static final String TAG = "NfcUi";

    public static final String ERROR_MESSAGE = "error_message";
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_TRACE_ID = "error_trace_id";
    public static final String EXTRA_SHOW = "show";

    private static final String SMART_NC_PKG = "com.norletor.smartnotificationui";
    private static final String SMART_NC_SERVICE_PATH = ".services.NotificationUIService";
    private static final String SMART_SIGN_IN_PKG = "com.norletor.smartsignin";
    private static final String SMART_SIGN_IN_SERVICE_PATH = ".nfc.core.UiService";
    /**
     * The value stored under this key is the Screen ordinal as an int.
     */
    private static final String SCREEN_TYPE = "screen_type"; // key, NfcUi.Screen enum member.

    private NfcUi() {
    }

    /**
     * Returns whether NFC feature is allowed.
     *
     * @return <code>true</code> if allowed, <code>false</code> if not.
     */
    public static boolean isFeatureAllowed(Context context) {
        // Both conditions must hold. Because of short-circuit evaluation, the hardware list is not
        // read when the beta flag is off.
        return BetaFeatureHelper.isFeatureEnabled(context, BETA_FLAG_NFC_LOGIN)
                && !getNfcImplementationsSupported().isEmpty();
    }

    /**
     * Returns whether Kansas NFC feature is allowed.
     *
     * @return <code>true</code> if allowed, <code>false</code> if not.
     */
    public static boolean isKansasNfcAllowed() {
        // This is false on AMx models, since the implementation list is empty there. It ignores
        // the beta flag.
        return isNfcImplementationSupported("kansas");
    }

    /**
     * Returns whether Android NFC feature is allowed.
     *
     * @return <code>true</code> if allowed, <code>false</code> if not.
     */
    public static boolean isAndroidNfcAllowed(Context context) {
        return isNfcImplementationSupported("android");
    }

    /**
     * Reads the screen type put into the intent by {@link #navigate(Context, Screen)}.
     *
     * @param intent which was put through {@code startService(Intent)}
     * @return screen type or {@code null}.
     */
    public static Screen getScreenTypeFromIntent(Intent intent) {
        if (intent != null) {
            // The default of -1 never equals an ordinal, so a missing extra falls through the loop
            // and yields null. An unknown number also yields null.
            int ordinal = intent.getIntExtra(SCREEN_TYPE, -1);
            for (Screen screenType : Screen.values()) {
                if (screenType.ordinal() == ordinal) {
                    return screenType;
                }
            }
        }
        return null;
    }

    /**
     * Start SmartSignIn NFC service with one of the {@link Screen} member.
     *
     * @param context    from calling application.
     * @param screenType the screen to be navigated to.
     * @throws IllegalArgumentException if screen type is null.
     */
    public static void navigate(Context context, Screen screenType) throws IllegalArgumentException {
        // This check must run before startService. There, the screenType.ordinal() call sits
        // inside a catch-all block, so a null would only be logged and the caller would see
        // nothing.
        if (screenType == null) {
            throw new IllegalArgumentException("Screen type cannot be null!");
        }
        startService(context, screenType);
    }

    private static void startService(Context context, Screen screenType) {
        try {
            Intent i = new Intent();
            // The class name is the package plus the relative path, for example
            // "com.norletor.smartsignin.nfc.core.UiService".
            i.setComponent(new ComponentName(SMART_SIGN_IN_PKG,
                    SMART_SIGN_IN_PKG + SMART_SIGN_IN_SERVICE_PATH));
            i.putExtra(SCREEN_TYPE, screenType.ordinal());
            Log.d(TAG, "Starting NFC UI service with " + screenType.name() + "screen");
            context.startService(i);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to start NFC UI service: ", ex);
        }
    }

    /**
     * Show error in SmartNC.
     *
     * @param context      from calling application.
     * @param msg          error message to show.
     * @param errorCode    optional error code.
     * @param errorTraceId optional trace id.
     * @throws IllegalArgumentException if message is null.
     */
    public static void showError(Context context, String msg, String errorCode, String errorTraceId) throws IllegalArgumentException {
        if (msg == null) {
            throw new IllegalArgumentException("Error message cannot be null!");
        }
        startServiceNC(context, msg, errorCode, errorTraceId);
    }

    /**
     * Show warning in SmartNC.
     *
     * @param context from calling application.
     * @param msg     warning message to show.
     * @throws IllegalArgumentException if message is null.
     */
    public static void showWarning(Context context, String msg) throws IllegalArgumentException {
        if (msg == null) {
            throw new IllegalArgumentException("Warning message cannot be null!");
        }
        // A warning carries only the message and the show flag, with no code or trace id.
        startServiceNC(context, msg, null, null);
    }

    private static void startServiceNC(Context context, String msg, String errorCode, String errorTraceId) {
        // When the beta flag is off or no NFC implementation is listed, errors and warnings are
        // dropped silently without any log entry. navigate does no such check.
        if (!isFeatureAllowed(context)) {
            return;
        }
        try {
            Intent i = new Intent();
            i.setComponent(new ComponentName(SMART_NC_PKG,
                    SMART_NC_PKG + SMART_NC_SERVICE_PATH));
            i.putExtra(EXTRA_SHOW, true);
            i.putExtra(ERROR_MESSAGE, msg);
            // A null code or trace id is left out of the intent entirely rather than put as a null
            // extra.
            if (errorCode != null) {
                i.putExtra(ERROR_CODE, errorCode);
            }
            // errorTraceId is an optional parameter
            if (errorTraceId != null) {
                i.putExtra(ERROR_TRACE_ID, errorTraceId);
            }
            Log.d(TAG, "Starting NC UI service with an error or warning message: " + msg);
            context.startService(i);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to start NC UI service: ", ex);
        }
    }

    /**
     * Supported implementation.
     * NFC is not available on AMx models.
     */
    public static Hardware.JsonArray getNfcImplementationsSupported() {
        // AMx models are checked first, so the hardware key is never read on them.
        return SMARTBuild.MODEL.isAMx() ? Hardware.JsonArray.NULL : Hardware.arrayValue("nfc.$impl");
    }

    private static boolean isNfcImplementationSupported(String nfcImpl) {
        for (Hardware.JsonValue value : getNfcImplementationsSupported()) {
            // Null entries are skipped. The match is exact and case-sensitive, so "Kansas" does
            // not match "kansas".
            if (value != null && nfcImpl.equals(value.asNonNullString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ordinal, not the name, travels in the intent extra. Reordering or inserting members
     * changes which screen an existing value resolves to, so new members belong at the end.
     */
    public enum Screen {
        PROFILE,
        NFC_SETUP
    }

}
