/*
 * Locates removable USB storage and reports whether it can be used. On boards flagged by
 * Utils.isAM30 or Utils.isHammertime it uses one fixed mount path. Otherwise it asks
 * StorageManager for removable volumes and maps each volume's description to a folder under
 * /storage/ named by its UUID. isAccessible checks the folder only in the fixed-path case and
 * returns true for every other board.
 */
package com.norletor.smartscreencast.misc;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UsbStorage {
    private static final String LABEL_USB = "usb";
    private static final String STORAGE = "/storage/";
    /**
     * Chosen once when the class loads: the Hammertime branch gives
     * /storage/external_storage/sda1, and any other board gives /storage/udisk.
     */
    private static final String KK_MOUNT_POINT = Utils.isHammertime() ? STORAGE.concat("external_storage/sda1") : STORAGE.concat("udisk");

    private UsbStorage() {}

    @NonNull
    public static Map<String, File> getDevices(@NonNull Context context) {
        // With the current Utils flags, where isAM30 and isHammertime are both false, this takes
        // the StorageManager route.
        return !Utils.isAM30() && !Utils.isHammertime() ? getMountPoints(context) : getMountPointsKK();
    }

    public static boolean isAccessible(@NonNull Context context) {
        return !Utils.isAM30() && !Utils.isHammertime() ? true : isUsbAccessibleKK();
    }

    @NonNull
    private static Map<String, File> getMountPointsKK() {
        // Returns an immutable one-entry map keyed "usb", whether or not the folder exists.
        return Collections.singletonMap(LABEL_USB, new File(KK_MOUNT_POINT));
    }

    @NonNull
    private static Map<String, File> getMountPoints(@NonNull Context context) {
        final Map<String, File> outMountPoints = new LinkedHashMap<>();

        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager != null) {
            // getStorageVolumes requires API level 24 or later.
            for (StorageVolume storageVolume : manager.getStorageVolumes()) {
                if (storageVolume.isRemovable()) {
                    // Volumes that share a description overwrite one another and the last one is
                    // kept; otherwise the LinkedHashMap keeps the order in which volumes were
                    // found.
                    outMountPoints.put(storageVolume.getDescription(context), new File(STORAGE + storageVolume.getUuid()));
                }
            }
        }

        return outMountPoints;
    }

    private static boolean isUsbAccessibleKK() {
        File mountFolder = new File(KK_MOUNT_POINT);
        // The folder must exist and be both readable and writable.
        return mountFolder.exists() && mountFolder.canRead() && mountFolder.canWrite();
    }

    private static boolean isUsbAccessible(@NonNull Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager == null) {
            return false;
        }

        for (File mountPoint : getMountPoints(context).values()) {
            // Looks up the volume behind each listed folder and succeeds on the first one that is
            // mounted and writable; an empty map gives false.
            StorageVolume storageVolume = manager.getStorageVolume(mountPoint);
            if (storageVolume != null
                    && Environment.MEDIA_MOUNTED.equals(storageVolume.getState())
                    && mountPoint.canWrite()) {
                return true;
            }
        }

        return false;
    }
}
