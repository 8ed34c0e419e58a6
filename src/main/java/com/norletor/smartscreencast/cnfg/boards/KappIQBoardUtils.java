package com.norletor.smartscreencast.cnfg.boards;

import android.content.Context;
import android.os.IBinder;
import android.os.ISMARTSettingsService;
import android.os.RemoteException;
import android.os.SMARTBuild;
import android.util.Log;

import com.norletor.commonframework.ModelType;
import com.norletor.commonframework.ModuleType;
import com.norletor.commonframework.SMARTBoardSettings;
import com.norletor.commonframework.SMARTPersistenceStorage;
import com.norletor.lib.PanelGraphic.BoardModel;

public class KappIQBoardUtils {
    private static final String TAG = "SSC:KappIQBoardUtils";

    /**
     * Determine the type of board software we're running on
     */
    public static BoardSoftwareConfiguration getSoftwareConfiguration(Context context) {

        // hammertime is a special case which overrides everything...
        if (isHammerTimeBoard()) {
            return BoardSoftwareConfiguration.EDU;
        }

        // all other boards utilise the commonframework settings...
        ModuleType mod = SMARTPersistenceStorage.getModuleType(context);
        BoardSoftwareConfiguration result;

        switch (mod) {
            case Education:
                result = BoardSoftwareConfiguration.EDU;
                break;
            case Enterprise:
                result = BoardSoftwareConfiguration.ENT;
                break;
            case Legacy:
            case Unknown:
                result = BoardSoftwareConfiguration.TYPEA;
                break;
            // A new ModuleType value lands here and is treated as EDU, with a warning.
            default:
                Log.w(TAG, "Unhandled module type: " + mod);
                result = BoardSoftwareConfiguration.EDU;
        }

        return result;
    }

    /**
     * Obtain a integer model ID
     * as reported by the SMART settings service
     *
     * @param context
     * @return board model ID, or the unknown model ID if the service is not available
     */
    public static int getCurrentBoardModel(Context context) {
        // The result stays unknown when the service is absent or throws RemoteException. The log
        // line only appears when the service was found.
        int result = BoardModel.UNKNOWN.toInteger();

        IBinder service = (IBinder) context.getSystemService("SMARTSettingsService");
        if (service != null) {
            try {
                ISMARTSettingsService settingsService = ISMARTSettingsService.Stub.asInterface(service);
                result = settingsService.getBoardModel();
            } catch (RemoteException e) {
                Log.e(TAG, "Can't get board model: ", e);
            }

            Log.d(TAG, "ISMARTSettingsService getBoardModel() returns " + result);
        }

        return result;
    }

    public static String getPanelType(Context context) {
        // "Gen5" is used when the settings object is null or the device type is "N/A". A null
        // device type is returned as null.
        String result = "Gen5";

        SMARTBoardSettings settings = SMARTBoardSettings.create(context);
        if (settings != null) {
            String panelId = settings.getDeviceType();

            if (!"N/A".equals(panelId)) {
                result = panelId;
            }
        }

        return result;
    }

    /**
     * Determine if application is running on hammer time board or not.
     *
     * @return True if app is running on hammer time hardware
     */
    public static boolean isHammerTimeBoard() {
        return SMARTBuild.MODEL == ModelType.HM2K;
    }

    public static boolean isCasper() {
        return SMARTBuild.MODEL == ModelType.iQH811;
    }

    public static boolean isDragon() {
        return SMARTBuild.MODEL == ModelType.iQV811;
    }

    public static boolean isCVTEBoard() {
        // True for Dragon or for any Platform995 model.
        return isDragon() || isMoose();
    }

    public static boolean isMoose() {
        return SMARTBuild.MODEL.isPlatform995();
    }

    public static boolean isAMxBoard() {
        return SMARTBuild.MODEL.isAMx();
    }
    public static boolean isAM50Board() {
        return SMARTBuild.MODEL == ModelType.AM50;
    }


}
