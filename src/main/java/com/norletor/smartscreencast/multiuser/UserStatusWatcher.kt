/*
 * Registers one UserActionsReceiver for the user background and foreground broadcasts, so user
 * switches are handled only after initializeWatcher has been called with a context.
 */
package com.norletor.smartscreencast.multiuser

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

class UserStatusWatcher {

    companion object {
        private var TAG = "UserStatusWatcher"
    }

    val receiver = UserActionsReceiver()

    fun initializeWatcher(context: Context) {
        Log.i(TAG, "initializeWatcher")

        val filter = IntentFilter(Intent.ACTION_USER_BACKGROUND)
        filter.addAction(Intent.ACTION_USER_FOREGROUND)
        context.registerReceiver(receiver, filter)
    }
}
