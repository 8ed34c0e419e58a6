/*
 * Caches beta feature switches that are read from a content provider. refresh queries one row per
 * feature under CONTENT_URI and overwrites the cached fields. Until refresh runs, the initial
 * values stand. queryFeatureInfo returns its default when there is no cursor, no row, or an
 * IllegalStateException. A SecurityException stops refresh partway, so fields not yet assigned
 * keep their earlier values.
 */
package com.norletor.smartscreencast.cnfg.beta.impl

import android.content.Context
import android.net.Uri
import android.util.Log

import com.norletor.smartscreencast.cnfg.boards.KappIQBoardUtils

object ScBetaFeatures {
    private var TAG = ScBetaFeatures::class.java.simpleName


    const val AUTHORITY = "com.norletor.kappsystemupdater.beta"
    val AUTHORITY_URI: Uri = Uri.parse("content://$AUTHORITY")

    val CONTENT_URI: Uri = Uri.withAppendedPath(AUTHORITY_URI, "features")


    var streamingEnabled: Boolean = true
    /**
     * This is evaluated once, when the object is first initialised; refresh overwrites it later.
     */
    var p2pAutoDisconnectEnabled: Boolean = KappIQBoardUtils.isAMxBoard() || KappIQBoardUtils.isHammerTimeBoard()
    var wpaBgScanEnabled: Boolean = false

    const val BETA_FEATURE_STREAMING: String = "streaming"
    const val BETA_FEATURE_AUTODISCONNECT: String = "p2p_sta_autodisconnect"
    const val BETA_FEATURE_WPA_SUPPLICANT_BGSCAN: String = "wpa_supplicant_bgscan"

    const val COLUMN_FEATURE: String = "feature"
    const val COLUMN_ENABLED: String = "enabled"
    const val COLUMN_RESTART: String = "need_restart"

    /**
     * This is the projection for both queries. queryFeatureInfo reads only COLUMN_ENABLED;
     * enumAllFeatures also reads COLUMN_FEATURE.
     */
    private val columnsArray = arrayOf(COLUMN_FEATURE, COLUMN_ENABLED, COLUMN_RESTART)


    init {
        Log.d(TAG, "init")
    }

    fun refresh(context: Context) {
        try {
            // refresh values
            streamingEnabled = queryFeatureInfo(context, BETA_FEATURE_STREAMING)
            // The default is true, so a missing row enables auto-disconnect even where the board
            // check made it false.
            p2pAutoDisconnectEnabled = queryFeatureInfo(context, BETA_FEATURE_AUTODISCONNECT, true)
            wpaBgScanEnabled = queryFeatureInfo(context, BETA_FEATURE_WPA_SUPPLICANT_BGSCAN, true)
        } catch (e: SecurityException){
            Log.d(TAG, "cannot access beta-fetures", e)
        }
    }

    private fun queryFeatureInfo(context: Context, feature: String, defaultValue: Boolean = false): Boolean {
        Log.d(TAG, "Query $feature status")
        try {
            // The feature name is appended as a path segment, for example CONTENT_URI/streaming.
            val uri = Uri.withAppendedPath(CONTENT_URI, feature)
            val cursor = context.contentResolver.query(uri, columnsArray, null, null, null)
            // use closes the cursor even when the block returns early.
            cursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val enabledColumn = cursor.getColumnIndex(COLUMN_ENABLED)
                    val enabledText: String = cursor.getString(enabledColumn)
                    // Kotlin's String.toBoolean is true only for "true", ignoring case. For
                    // example, "TRUE" gives true, while "1" or "yes" gives false.
                    val enabled = enabledText.toBoolean()
                    Log.d(TAG, "Query $feature status =  $enabled")
                    return enabled
                }
            }
        } catch (e: IllegalStateException) {
            Log.e(TAG, "cannot read", e)
        }
        Log.d(TAG, "Query $feature  return default value: $defaultValue")
        return defaultValue
    }

    /**
     * Walks every row and logs each feature name with its parsed state. It stores nothing and
     * leaves the cached fields unchanged.
     */
    private fun enumAllFeatures(context: Context) {
        Log.d(TAG, "enumAllFeatures:")
        try {
            val cursor = context.contentResolver.query(CONTENT_URI, columnsArray, null, null, null)
            cursor?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val featureColumnIndex = cursor.getColumnIndex(COLUMN_FEATURE)

                        val feature = cursor.getString(featureColumnIndex)
                        val isEnabled: String = cursor.getString(cursor.getColumnIndex(COLUMN_ENABLED))
                        val enabled = isEnabled.toBoolean()
                        Log.d(TAG, "$feature status =  $enabled")
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: IllegalStateException) {
            Log.e(TAG, "cannot read", e)
        }
    }
}
