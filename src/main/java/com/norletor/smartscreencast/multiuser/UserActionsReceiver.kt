/*
 * Reacts to user-switch broadcasts. When the user goes to the background, it calls killThisProcess
 * on Reflector.getInstance(). When the user comes to the foreground, it only logs the broadcast.
 */
package com.norletor.smartscreencast.multiuser

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.norletor.smartscreencast.reflectorhost.Reflector

class UserActionsReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "UserActionsReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        // A null intent, or any other action, matches no branch and does nothing.
        when (intent?.action) {
            Intent.ACTION_USER_BACKGROUND -> {
                Log.i(TAG, "received ACTION_USER_BACKGROUND")

                Reflector.getInstance().killThisProcess()
            }

            Intent.ACTION_USER_FOREGROUND -> {
                Log.i(TAG, "received ACTION_USER_FOREGROUND")
            }
        }
    }
}
