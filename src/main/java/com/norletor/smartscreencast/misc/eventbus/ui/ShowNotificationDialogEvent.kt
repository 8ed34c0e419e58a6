/*
 * Event-bus event that carries the settings for a notification dialog: message text or its string
 * resource, client id, button label resources, left-button visibility and color resource.
 * @JvmOverloads lets Java callers pass only leading arguments and take the defaults for the rest.
 */
package com.norletor.smartscreencast.misc.eventbus.ui

import com.norletor.smartscreencast.R
import com.norletor.smartscreencast.misc.eventbus.EventBase

/**
 * Opens a dialog window with the specified text in it.
 */
data class ShowNotificationDialogEvent @JvmOverloads constructor(
    var notificationMsg: String = "",
    var clientId: Int = 0,
    var leftBtnTextId: Int = R.string.permission_deny,
    var rightBtnTextId: Int = R.string.codec_status_confirm_button_text,
    var isLeftBtnVisible: Boolean = false,
    var color : Int = R.color.notification_info,
    var notificationMsgId: Int = R.string.notification_client_connected
) : EventBase() {

    /**
     * The name is a constant, so it is the same whatever the field values are.
     */
    override fun getEventName(): CharSequence {
        return "ShowNotificationDialogEvent"
    }
}
