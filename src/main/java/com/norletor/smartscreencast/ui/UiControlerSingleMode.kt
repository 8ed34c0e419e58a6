/*
 * A UI controller for single-client mode that shows one DevicesLobbySingleClient lobby and
 * forwards client, mirroring and streaming callbacks from UiControllerBase to it.
 * Lifecycle-annotated methods drive it. start builds the lobby once and, on later starts, resets
 * it and subscribes again. resume may drop WiFi or show NO_CONNECTION. pause stops performance
 * collection and unregisters the command bar. stop disposes subscriptions and disconnects every
 * reflector client. Most client callbacks dereference findBoardScreen with !!, so they depend on
 * ON_START having run first.
 */
package com.norletor.smartscreencast.ui

import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.norletor.smartscreencast.R
import com.norletor.smartscreencast.ScreenShareApp
import com.norletor.smartscreencast.cnfg.AppConfig
import com.norletor.smartscreencast.misc.ClientPlatform
import com.norletor.smartscreencast.misc.Utils
import com.norletor.smartscreencast.misc.eventbus.ui.IncorrectDateAndTimeEvent
import com.norletor.smartscreencast.misc.eventbus.ui.NetworkConnectionChangeEvent
import com.norletor.smartscreencast.reflector.internal.ClientEx
import com.norletor.smartscreencast.reflectorhost.Reflector
import com.norletor.smartscreencast.reflectorhost.ReflectorPerformanceCollector
import com.norletor.smartscreencast.ui.lobby.CastView
import com.norletor.smartscreencast.ui.lobby.DevicesLobbySingleClient
import com.norletor.utils.net.NetUtils

class UiControlerSingleMode(activity: AppCompatActivity, container: RelativeLayout) : UiControllerBase(
        activity,
        container
) {
    /**
     * Set once by the first initMe; it tells the first ON_START apart from later ones.
     */
    var uiInited = false

    /**
     * Stays null until the first ON_START builds the lobby.
     */
    var findBoardScreen: DevicesLobbySingleClient? = null

    /**
     * Non-null only while collection runs; it also serves as the on/off state for
     * onTriggerReflectorPerfCollecting.
     */
    var performanceCollector: ReflectorPerformanceCollector? = null

    override fun switchToLobbyScreen() {
        logDebugUI("switchToLobbyScreen")
        // The early return keeps an already shown lobby from being hidden and refreshed again.
        if (currentState == State.LOBBY) {
            return
        }

        visibleView?.hideMe()
        visibleView = findBoardScreen
        currentState = State.LOBBY
        findBoardScreen?.visibility = View.VISIBLE
        findBoardScreen?.refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        logDebugUI("UiControlerSingleMode.start")
        initMe()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        logDebugUI("UiControlerSingleMode.stop: Lifecycle.Event.ON_STOP")
        // Subscriptions end here; the next start calls subscribeOnEvents again through initMe.
        disposable.dispose()

        val reflector = Reflector.getInstance()
        val clients = reflector.clients
        // Every connected client is dropped, so no session continues while the activity is
        // stopped.
        for (client in clients) {
            client.disconnectClient()
        }
        // Asks the app to bring WiFi back, matching the temporary WiFi disconnect that resume may
        // request.
        ScreenShareApp.tryEnableWiFiAfterMiracast()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        logDebugUI("UiControlerSingleMode.resume")
        // WiFi is dropped only when the board config enables Miracast auto-disconnect and
        // AppConfig's P2P auto-disconnect is off; a config of true and false gives a disconnect.
        if (ScreenShareApp.getBoardCnfg().isMiracastAutoDisconnectEnabled && !AppConfig.isP2pAutodisconnectEnabled()) {
            Log.d("UI:UiController", "Miracast has priority. Disconnect WiFi on Start")
            ScreenShareApp.getInstance().disconnectFromWiFiTemporary()
        }
        // On Hammertime devices the connectivity check is skipped; otherwise NO_CONNECTION is
        // shown when no protocol is available or Miracast is not enabled and possible.
        if(!Utils.isHammertime()) {
            if (!NetUtils.isAnyProtocolAvailable(activity) || !Utils.isMiracastEnabledAndPossible(
                    activity
                )
            ) {
                showScreen(State.NO_CONNECTION)
            }
        }
        // Registered on resume and unregistered in pause, so the two calls stay paired.
        commonCommandBar?.register(activity, null)
        visibleView?.refresh()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        logDebugUI("UiControlerSingleMode.pause")
        // Collection ends when the screen pauses; a later trigger starts a fresh collector.
        stopReflectorPerfLogs()
        commonCommandBar?.unregister()
    }

    private fun logDebugUI(message: String) {
        if (AppConfig.DEBUG_UI_LOGS) {
            Log.d("UI:UiController", message)
        }
    }

    private fun initMe() {
        if (uiInited) {
            Log.w("UI:UiController", "called second time")
            // On a repeated start the existing lobby is reset rather than rebuilt, and events are
            // subscribed again because stop disposed them.
            findBoardScreen!!.resetToInitialState()
            subscribeOnEvents()
            return
        }
        logDebugUI("initMe()")

        uiInited = true
        findBoardScreen = DevicesLobbySingleClient(activity)

        // The lobby is added invisible and becomes visible through switchToLobbyScreen.
        addInToMainContainer(findBoardScreen!!, R.id.lobby_root, View.INVISIBLE)
        subscribeOnEvents()
    }

    override fun onClientAdded(clientId: Int) {
        logDebugUI("onClientAdded id=$clientId")

        // The lobby is shown first, so the new client's controls and entry appear on the visible
        // screen.
        showScreen(State.LOBBY)
        addMirroringControls(clientId)

        findBoardScreen!!.onClientAdded(clientId)
    }

    override fun onMirroringStarted(clientId: Int) {
        logDebugUI("onMirroringStarted")
        findBoardScreen!!.onMirroringStart(clientId)
    }

    override fun onMirroringStop(clientId: Int) {
        logDebugUI("onMirroringStop")
        findBoardScreen!!.onMirroringStop(clientId)
    }

    override fun onClientDisconnect(clientId: Int) {
        logDebugUI("onClientDisconnect")
        // Disconnects that arrive outside the lobby are ignored, and the mirroring controls and
        // close prompt are left in place.
        if (currentState != State.LOBBY) {
            return
        }
        removeMirroringControls(clientId)
        removeClosePrompt()

        findBoardScreen!!.disconnectMirroringClient(clientId)
    }

    override fun onStreamingStart(clientId: Int) {
        logDebugUI("onStreamingStart")
        showScreen(State.LOBBY)
        findBoardScreen!!.onStreamingStart(clientId)
    }

    override fun onStreamingStop(clientId: Int) {
        logDebugUI("onStreamingStop")
        showScreen(State.LOBBY)
        findBoardScreen!!.onStreamingStop(clientId)
    }

    override fun onBackClicked(): Boolean {
        logDebugUI("onBackClicked")
        when (currentState) {
            // Returns the lobby's own back handling, or true while the lobby is not yet built.
            State.LOBBY -> return findBoardScreen?.onBackPressed() ?: true

            State.HELP, State.DATE_TIME_ERROR, State.NO_CONNECTION -> {
                showScreen(State.LOBBY)
                return false
            }

            State.ETHERNET ->{
                // The same two checks that resume uses decide the target: both must pass for
                // LOBBY, otherwise NO_CONNECTION is shown.
                if (NetUtils.isAnyProtocolAvailable(activity) && Utils.isMiracastEnabledAndPossible(activity) ) {
                    showScreen(State.LOBBY)
                }else{
                    showScreen(State.NO_CONNECTION)
                }
                return false
            }

            else -> Log.i("UI:UiController", "onBackClicked: nothing to do")
        }
        return false
    }

    override fun onTriggerReflectorPerfCollecting() {
        logDebugUI("onTriggerReflectorPerfCollecting")
        // Toggles: the first call starts a collector, and the next call stops it and clears the
        // field.
        if (performanceCollector == null) {
            performanceCollector = ReflectorPerformanceCollector(activity).apply {
                startPerformanceCollection()
            }
        } else {
            stopReflectorPerfLogs()
        }
    }

    private fun stopReflectorPerfLogs() {
        performanceCollector?.apply {
            stopPerformanceCollection()
            // Clearing the field makes the next trigger create a new collector instead of stopping
            // this one again.
            performanceCollector = null
        }
    }

    override fun onExpandToFullscreen(castViewId: Int) {
        // Only logs; single mode makes no fullscreen change here.
        logDebugUI("onTriggerReflectorPerfCollecting")
    }

    override fun onUnsupportedFeature(clientId: Int, showIt: Boolean) {
        logDebugUI("onUnsupportedFeature id=$clientId")

        if (currentState == State.LOBBY) {
            findBoardScreen!!.onUnsupportedFeature(clientId, showIt)
        } else {
            logDebugUI("unexpected call to onUnsupportedFeature")
        }
    }

    override fun onCastPermissionGranted(clientId: Int) {
        val reflector = Reflector.getInstance()
        // clientId is used as an index into the reflector's clients, and granting permission
        // unmutes that client.
        reflector.findClientByIndex(clientId).mute(false)
    }

    override fun onDateError(errorCode: IncorrectDateAndTimeEvent.ErrorCode) {
        showDateErrorScreen(errorCode)
    }

    override fun onNetworkConnectionChange(state: NetworkConnectionChangeEvent.NetworkState) {
        networkConnectionChanged(state)
    }

    override fun getCastViewForClient(clientId: Int): CastView? {
        // clientId is not used; every client gets the lobby's single fullscreen view.
        return findBoardScreen?.fullscreenView
    }

    override fun onShowHelpEvent(target: ClientPlatform) {
        val reflector = Reflector.getInstance()
        val clients = reflector.clients
        // Help is shown when there are no clients, or when the first client is NOT_INITIALIZED or
        // DISCONNECTED; one client in DISCONNECTED mode therefore gets help.
        if (clients.isEmpty() || isNotRunning(clients)) {
            super.onShowHelpEvent(target)
        }
    }

    private fun isNotRunning(clients: List<ClientEx>): Boolean {
        // Only the first client is checked, and the isNotEmpty guard keeps clients[0] from
        // throwing on an empty list.
        return clients.isNotEmpty() && (clients[0].mode == ClientEx.Mode.NOT_INITIALIZED || clients[0].mode == ClientEx.Mode.DISCONNECTED)
    }
}
