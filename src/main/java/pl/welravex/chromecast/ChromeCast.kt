/*
 * Connects the app to a Google Cast receiver, loads the current casting model as remote media, and
 * relays playback, progress, receiver messages and session events to a CastListener and a
 * CastSessionListener. init must run first: it registers with the shared CastContext and
 * SessionManager, stores the MediaRouteButton and listener, and retries MediaRouteButton setup
 * with growing delays. A single CastMediaClientCallback receives session events, which lead to
 * castVideo or reattachIfWasCasting and then onAttachedToSession. onAttachedToSession registers
 * that same object on the RemoteMediaClient, so status and progress flow back through
 * updateInformationFromReceiver. currentSession is shared state that several methods refresh, and
 * two timed flags decide when receiver customData is forwarded. release, which onActivityPause
 * calls, removes the listeners, and onActivityResume adds the session listener again.
 */
package pl.welravex.chromecast

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.annotation.MainThread
import androidx.core.content.ContextCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteDialogFactory

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.images.WebImage

import org.json.JSONException
import org.json.JSONObject

import pl.welravex.chromecast.model.CastMediaType
import pl.welravex.chromecast.model.CastModel
import pl.welravex.chromecast.model.CastParam
import pl.welravex.chromecast.model.CastingMaterialProvider
import pl.welravex.chromecast.model.GemiusParam
import pl.welravex.chromecast.view.CustomMediaRouteDialogFactory

import timber.log.Timber

import java.io.IOException
import java.util.ArrayList

import kotlin.math.pow

/**
 * The JvmOverloads constructor lets Java callers omit receiverId, which then falls back to
 * RECEIVER_APP_ID. The provider argument is copied into the nullable castingMaterialProvider
 * property in init, so it can be replaced later.
 */
class ChromeCast @JvmOverloads constructor(private val castSessionListener: CastSessionListener,
                                           castingMaterialProvider: CastingMaterialProvider, private var receiverId: String = RECEIVER_APP_ID) : CastStateListener {


    /**
     * Assigned only in init. Many methods and callbacks dereference it with !!, so any session
     * event or public call that reaches them before init throws a NullPointerException.
     */
    var castListener: CastListener? = null
        private set

    /**
     * Replaced through setCastingMaterialProvider, which also pushes the stored userHash to the
     * new provider. Every lookup of a casting model goes through this provider, keyed by the
     * device model name.
     */
    var castingMaterialProvider: CastingMaterialProvider? = null
        private set

    /**
     * Taken from the shared CastContext in init. onActivityResume and release use it with !!, so
     * both require init to have run.
     */
    private var sessionManager: SessionManager? = null
    /**
     * Overwritten from several places: isConnected sets it to the active connected session or
     * null, castVideo sets it only when a casting model exists, and release clears it.
     */
    private var currentSession: CastSession? = null
    private var mediaRouteButton: MediaRouteButton? = null
    /**
     * Kept so that a provider installed later through setCastingMaterialProvider receives the same
     * hash.
     */
    private var userHash: String? = null
    /**
     * One instance serves as session listener, media callback and progress listener, and release
     * detaches it from all three roles.
     */
    private val castMediaClientCallback = CastMediaClientCallback()

    /**
     * Set for DELAY_TIME_FOR_RESET_SETTINGS_MILLIS after each quality, subtitle or audio change.
     * While it is true, updateInformationFromReceiver does not forward receiver customData to
     * setCustomParam.
     */
    private var blockGettingSettingsFromReceiver = false
    /**
     * Set true on each onAttachedToSession and cleared DELAY_TIME_FOR_OPEN_RECEIVER_MILLIS
     * (8000 ms) after it. Until then, receiver customData is not forwarded to setCustomParam.
     */
    private var blockGettingDataFromReceiverInTheBeginningOfCasting = true
    private var settingsBlockToken = 0

    /**
     * Counts scheduled retries of the MediaRouteButton setup. The code only increments it, so the
     * RETRY_MAX_TRIES budget is shared by every setUpMediaRouteButtonForce call on this instance.
     */
    private var tries: Int = 0
    /**
     * Bound to the main looper, so retries run on the UI thread. release clears every pending
     * message, which stops any retry still waiting.
     */
    private val retryHandler = Handler(Looper.getMainLooper())

    init {
        ChromecastUtils.showDebugLog("constructor 1 castSessionListener=$castSessionListener castingMaterialProvider=$castingMaterialProvider receiverId=$receiverId")
        this.castingMaterialProvider = castingMaterialProvider
    }

    /**
     * It is an inner class, so it reads the outer currentSession, castListener, mediaRouteButton
     * and castSessionListener directly. Session callbacks arrive once the object is added to the
     * SessionManager. Media and progress callbacks arrive only after onAttachedToSession registers
     * it on a RemoteMediaClient.
     */
    private inner class CastMediaClientCallback : RemoteMediaClient.Callback(), RemoteMediaClient.ProgressListener, SessionManagerListener<CastSession> {

        /**
         * Bound in onAttachedToSession and set back to null in release. checkIfReceiverFinished
         * and onProgressUpdated read it.
         */
        private var remoteMediaClient: RemoteMediaClient? = null

        /**
         * Key read from the receiver's customData in onMetadataUpdated.
         */
        private val MEDIA_TYPE = "mediaType"

        /**
         * Recomputed on session start and on resume, and reported on session end. If a session
         * ends before either has run, the end callbacks get the initial empty list.
         */
        private var castParams: List<CastParam> = ArrayList()

        init {
            ChromecastUtils.showDebugLog("CastMediaClientCallback")
        }

        fun bind(remoteMediaClient: RemoteMediaClient?) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback bind remoteMediaClient=$remoteMediaClient")
            this.remoteMediaClient = remoteMediaClient
        }

        /**
         * Runs checkIfReceiverFinished on every status update. If several updates arrive while the
         * idle reason is FINISHED, onCastMaterialFinished fires once for each.
         */
        override fun onStatusUpdated() {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onStatusUpdated")
            checkIfReceiverFinished()
        }

        override fun onMetadataUpdated() {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onMetadataUpdated")

            try {
                // Reads customData from the current session's client rather than from the bound
                // remoteMediaClient. A missing mediaType key makes get throw a JSONException,
                // which is only logged, so no media type update is sent.
                if (currentSession != null && currentSession!!.remoteMediaClient != null && currentSession!!.remoteMediaClient!!.mediaStatus != null && currentSession!!.remoteMediaClient!!.mediaStatus!!.customData != null) {
                    val jsonObject = currentSession!!.remoteMediaClient!!.mediaStatus!!.customData
                    val mediaType = jsonObject!!.get(MEDIA_TYPE).toString()
                    mediaTypeUpdate(jsonObject, mediaType)
                }
            } catch (e: JSONException) {
                Timber.e(e.message)
            }

        }

        override fun onQueueStatusUpdated() {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onQueueStatusUpdated")
        }

        override fun onPreloadStatusUpdated() {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onPreloadStatusUpdated")
        }

        override fun onSendingRemoteMediaRequest() {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSendingRemoteMediaRequest")
        }

        override fun onAdBreakStatusUpdated() {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onAdBreakStatusUpdated")
        }

        /**
         * Called at the 1000 ms interval set in onAttachedToSession, with times in milliseconds.
         * Time is forwarded only while playing or paused. updateInformationFromReceiver runs on
         * every tick that has a media status, so playing state and customData are pushed about
         * once per second.
         */
        override fun onProgressUpdated(current: Long, totalTime: Long) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onProgressUpdated current=$current totalTime=$totalTime")
            if (currentSession != null 
                && currentSession!!.remoteMediaClient != null 
                && currentSession!!.remoteMediaClient!!.mediaStatus != null) {
                if (currentSession!!.remoteMediaClient!!.mediaStatus!!.playerState == MediaStatus.PLAYER_STATE_PLAYING
                    || currentSession!!.remoteMediaClient!!.mediaStatus!!.playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                    castListener!!.onPlaybackTimeUpdated(current, totalTime)
                }
                updateInformationFromReceiver(remoteMediaClient)
            }

        }

        override fun onSessionStarting(castSession: CastSession) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionStarting session=$castSession")
            // Shows the connected icon while the session is still starting. The failure, suspend
            // and end callbacks switch it back to the plain cast icon.
            mediaRouteButton!!.setRemoteIndicatorDrawable(ContextCompat.getDrawable(mediaRouteButton!!.context, R.drawable.ic_cast_connected_24px))
            castListener!!.onAttemptingCastSession()
        }

        override fun onSessionStarted(castSession: CastSession, s: String) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionStarted session=$castSession sessionId=$s castSessionListener=$castSessionListener")
            // castParams is computed before either listener is told about the start, so both
            // receive the same list. castVideo only loads media when the provider has a model for
            // this device.
            castParams = getCastParams(castSession)
            castListener!!.onCastSessionStarted(castParams)
            castSessionListener.onCastSessionStarted(castParams)
            // A null position makes castVideo use castListener.startingPlaybackPosition. castVideo
            // assigns currentSession when a casting model exists, and createChanel opens the
            // channel only when it is set.
            castVideo(castSession, null)
            createChanel()
        }

        override fun onSessionStartFailed(castSession: CastSession, i: Int) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionStartFailed session=$castSession i=$i")
            mediaRouteButton!!.setRemoteIndicatorDrawable(ContextCompat.getDrawable(mediaRouteButton!!.context, R.drawable.ic_cast_24px))
            // The framework error code i is passed on unchanged.
            castListener!!.onError(i)
        }

        override fun onSessionEnding(castSession: CastSession) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionEnding session=$castSession")
        }

        /**
         * Neither listener is told the session started. Storing the session first is what allows
         * reattachIfWasCasting, with a null position, to choose between continuing the receiver's
         * media and loading the model again.
         */
        override fun onSessionResumed(castSession: CastSession, wasSuspended: Boolean) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionResumed session=$castSession wasSuspended=$wasSuspended castParams=${getCastParams(castSession)}")
            castParams = getCastParams(castSession)
            currentSession = castSession
            reattachIfWasCasting(null)
        }

        override fun onSessionResumeFailed(castSession: CastSession, i: Int) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionResumeFailed session=$castSession i=$i")
        }

        override fun onSessionSuspended(castSession: CastSession, i: Int) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionSuspended session=$castSession i=$i")
            mediaRouteButton!!.setRemoteIndicatorDrawable(ContextCompat.getDrawable(mediaRouteButton!!.context, R.drawable.ic_cast_24px))
        }

        override fun onSessionEnded(castSession: CastSession, error: Int) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionEnded session=$castSession error=$error castSessionListener=$castSessionListener")
            mediaRouteButton!!.setRemoteIndicatorDrawable(ContextCompat.getDrawable(mediaRouteButton!!.context, R.drawable.ic_cast_24px))
            // The castListener is notified first, then the castSessionListener, with the params
            // computed at the last start or resume.
            castListener!!.onCastSessionEnded(castParams)
            castSessionListener.onCastSessionEnded(castParams)
        }

        override fun onSessionResuming(castSession: CastSession, s: String) {
            ChromecastUtils.showDebugLog("CastMediaClientCallback onSessionResuming session=$castSession s=$s")
        }

        /**
         * Reports completion only when the idle reason is IDLE_REASON_FINISHED. Other idle
         * reasons, or a missing client or status, are ignored.
         */
        private fun checkIfReceiverFinished() {
            if (remoteMediaClient != null) {
                val mediaStatus = remoteMediaClient!!.mediaStatus
                if (mediaStatus != null) {
                    val idleReason = mediaStatus.idleReason
                    if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                        ChromecastUtils.showDebugLog("CastMediaClientCallback checkIfReceiverFinished idle reason finish= " + mediaStatus.idleReason)
                        castSessionListener.onCastMaterialFinished()
                    }
                }
            }
        }
    }

    /**
     * Uses the no-argument getSharedInstance and returns 0 when that yields null.
     */
    @MainThread
    fun getCastState(): Int {
        val castContext = CastContext.getSharedInstance()
        return castContext?.castState ?: 0
    }

    /**
     * Does nothing without a session or media client. The position is in milliseconds, as
     * RemoteMediaClient.seek expects.
     */
    fun seekTo(position: Long) {
        if (currentSession != null) {
            if (currentSession!!.remoteMediaClient != null) {
                currentSession!!.remoteMediaClient!!.seek(position)
                ChromecastUtils.showDebugLog("Seek : $position")
            }
        }
    }

    /**
     * Writes the companion flag, so the change applies to every ChromeCast instance.
     */
    fun setIsTestingMode(isTestingMode: Boolean) {
        ChromeCast.isTestingMode = isTestingMode
    }

    override fun onCastStateChanged(castState: Int) {
        ChromecastUtils.showDebugLog("getCastState() = $castState")
    }

    /**
     * receiverAppId is stored on CastOptionsProvider before the shared CastContext is obtained.
     * setReceiverApplicationId then also applies the id to a context that already exists.
     */
    fun init(context: Context, mediaRouteButton: View, listener: CastListener) {
        val appContext = context.applicationContext
        CastOptionsProvider.receiverAppId = receiverId
        val castContext = CastContext.getSharedInstance(appContext)
        castContext.setReceiverApplicationId(receiverId)
        castContext.addCastStateListener(this)
        sessionManager = castContext.sessionManager
        if (sessionManager != null) {
            sessionManager!!.addSessionManagerListener(castMediaClientCallback, CastSession::class.java)
        }

        // Throws ClassCastException if the view is not a MediaRouteButton.
        this.mediaRouteButton = mediaRouteButton as MediaRouteButton

        // Only posts the first setup attempt, so the listener assigned on the next line is not
        // needed yet.
        setUpMediaRouteButtonForce(appContext)
        this.castListener = listener
        ChromecastUtils.showDebugLog("Initialize context=$context mediaRouteButton=$mediaRouteButton listener=$listener sessionManager=" + sessionManager)
        ChromecastUtils.showDebugLog("getCastState() = " + castContext.castState)

    }

    /**
     * Has a side effect. When a button is set, currentSession is replaced by the active connected
     * session, or by null when there is none. It returns true only for a connected session that
     * has a RemoteMediaClient.
     */
    @MainThread
    fun isConnected(): Boolean {
        var isConnected = false
        ChromecastUtils.showDebugLog("isConnected mediaRouteButton = " + (mediaRouteButton != null) + " currentSession=" + (currentSession != null) + " isConnected=" + (currentSession != null && currentSession!!.isConnected) + " remote=" + (currentSession != null && currentSession!!.remoteMediaClient != null))
        if (mediaRouteButton != null) {
            currentSession = getActiveSession(mediaRouteButton!!.context)
        }

        if (currentSession != null && currentSession!!.isConnected && currentSession!!.remoteMediaClient != null) {
            isConnected = true
        }
        return isConnected
    }

    /**
     * Requires init. It adopts the framework's current session and adds the session listener again
     * after release removed it.
     */
    fun onActivityResume() {
        ChromecastUtils.showDebugLog("On Resume currentSession=$currentSession getCurrentCastSession=${sessionManager!!.currentCastSession}")
        currentSession = sessionManager!!.currentCastSession
        sessionManager!!.addSessionManagerListener(castMediaClientCallback, CastSession::class.java)
    }

    /**
     * release nulls currentSession only when a connected session exists at that moment.
     */
    fun onActivityPause() {
        ChromecastUtils.showDebugLog("On Pause")
        release()
    }

    fun setCastButtonVisibility(visible: Boolean) {
        if (mediaRouteButton != null) {
            mediaRouteButton!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Resumes the UI after reconnecting, either by attaching to what the receiver plays or by
     * loading the model again.
     */
    @MainThread
    fun reattachIfWasCasting(forcePosition: Long?) {
        if (isConnected()) {
            ChromecastUtils.showDebugLog("Reattach - prepare")
            currentSession = if (sessionManager != null) sessionManager!!.currentCastSession else null
            val mediaClient = if (currentSession != null) currentSession!!.remoteMediaClient else null

            createChanel()

            ChromecastUtils.showDebugLog("reattachIfWasCasting forcePosition=${forcePosition
                    ?: "null"} currentSession=$currentSession mediaClient=$mediaClient")

            if (mediaClient != null) {
                ChromecastUtils.showDebugLog("reattachIfWasCasting mediaClient.isPlaying=" + mediaClient.isPlaying
                        + " mediaClient.isPlaying=" + mediaClient.isPlaying
                        + " mediaClient.getCurrentItem()=" + (mediaClient.currentItem == null)
                        + " mediaClient.getPlayerState=" + mediaClient.playerState)
                mediaRouteButton!!.setRemoteIndicatorDrawable(ContextCompat.getDrawable(mediaRouteButton!!.context, R.drawable.ic_cast_connected_24px))
                castListener!!.bindCastingState(CastListener.ConnectionState.NOT_CONNECTED)
                castListener!!.onAttemptingCastSession()

                // Precedence is (forcePosition == 0) || not same material || idle. A position of 0
                // always reloads from the start. With a nonzero position, for example 5000, and
                // the receiver playing the same material, the session is attached and the position
                // is ignored. With a null position and different material, castVideo loads at
                // startingPlaybackPosition.
                if (forcePosition != null && forcePosition == 0L || !isContinueCasting(mediaClient) || mediaClient.playerState == MediaStatus.PLAYER_STATE_IDLE) {
                    ChromecastUtils.showDebugLog("Reattach - cast new video")
                    castVideo(currentSession!!, forcePosition)
                } else {
                    ChromecastUtils.showDebugLog("Reattach - attach to session")
                    onAttachedToSession()
                }
                // Called in both branches, including when castVideo found no model and loaded
                // nothing.
                castListener!!.onReattachSession()
            } else {
                ChromecastUtils.showDebugLog("Reattach failed")
            }
        } else {
            ChromecastUtils.showDebugLog("Reattach - failed not connected")
        }

    }

    /**
     * Delivery is checked asynchronously. On an unsuccessful Status, or on an exception while
     * sending, onFailedToSetSettingsValue receives the tag and the previous value.
     */
    private fun sendCustomMessage(settingsTag: Int, oldValue: String?, message: String) {
        try {
            ChromecastUtils.showDebugLog("sendCustomMessage 1 settingsTag=$settingsTag oldValue=$oldValue message=$message")
            // A null session or a send error throws here and is caught below. In that case
            // onFailedToSetSettingsValue is called from the catch block.
            currentSession!!.sendMessage(NAMESPACE, message)
                .setResultCallback(object : ResultCallback<Status> {
                    override fun onResult(result: Status) {
                        ChromecastUtils.showDebugLog("sendCustomMessage 2 result=$result result.isSuccess=" + result.isSuccess)
                        if (!result.isSuccess) {
                            Timber.tag(NAMESPACE).d(message)
                            castListener!!.onFailedToSetSettingsValue(settingsTag, oldValue)
                        }
                    }

                })
            Timber.tag(NAMESPACE).d(message)
        } catch (e: Exception) {
            ChromecastUtils.showErrorLog(" sendCustomMessage 3 " + e.message)
            castListener?.onFailedToSetSettingsValue(settingsTag, oldValue)
        }

    }

    /**
     * The hash is also stored so that a provider set later receives it.
     */
    fun setUserHash(userHash: String?) {
        this.userHash = userHash
        setUserHashInProvider(userHash)
    }

    private fun setUserHashInProvider(userHash: String?) {
        if (castingMaterialProvider != null) {
            castingMaterialProvider!!.setUserHash(userHash)
        }
    }

    /**
     * Called only from release after isConnected succeeded, so currentSession is set here. Only
     * IOException is caught.
     */
    private fun releaseChanel() {
        //Remove the Chanel used to get information from Receiver
        try {
            currentSession!!.removeMessageReceivedCallbacks(NAMESPACE)
        } catch (e: IOException) {
            ChromecastUtils.showErrorLog(" releaseChanel " + e.message)
        }

    }

    /**
     * The safe call makes this do nothing without a session. Every string on NAMESPACE goes to
     * fetchMessage, and the device and namespace arguments are ignored.
     */
    private fun createChanel() {
        //Create Chanel to get information from Receiver
        try {
            currentSession?.setMessageReceivedCallbacks(NAMESPACE, { castDevice, namespace, customData ->
                fetchMessage(customData)
            })
        } catch (e: IOException) {
            ChromecastUtils.showErrorLog(" createChanel " + e.message)
        }

    }

    /**
     * Only the MAIN_MATERIAL_ENDED type triggers onVideoEnded, and other types are ignored.
     * Malformed JSON or a missing type key throws, and the exception is only logged.
     */
    private fun fetchMessage(customData: String) {
        Timber.tag(NAMESPACE).d(customData)
        try {
            val jsonCustomData = JSONObject(customData)
            ChromecastUtils.showDebugLog("fetchMessage 1 customData=$jsonCustomData")
            val type = jsonCustomData.getString(MESSAGE_TYPE)
            when (type) {
                MAIN_MATERIAL_ENDED_MESSAGE -> castListener!!.onVideoEnded()
            }
        } catch (e: Exception) {
            ChromecastUtils.showErrorLog(" fetchMessage 2 $e")
        }

    }

    /**
     * The block starts before sending, so receiver status echoing the old setting is not applied.
     * For QUALITY_CHANGE with value 720p the message is {"type":"QUALITY_CHANGE","value":"720p"}.
     * A null value is formatted as the text null.
     */
    fun sendQualityChangeMessage(oldQuality: String?, quality: String?) {
        blockGettingSettingsFromReceiver()
        sendCustomMessage(CastListener.SettingsTag.QUALITY, oldQuality, String.format(MSG_TEMP, QUALITY_CHANGE_TYPE, quality))
    }

    fun sendSubtitlesChangeMessage(oldSubtitle: String?, subtitles: String?) {
        blockGettingSettingsFromReceiver()
        sendCustomMessage(CastListener.SettingsTag.SUBTITLE, oldSubtitle, String.format(MSG_TEMP, SUBTITLE_CHANGE_TYPE, subtitles))
    }

    fun sendAudioChangeMessage(oldLector: String?, lector: String?) {
        blockGettingSettingsFromReceiver()
        sendCustomMessage(CastListener.SettingsTag.AUDIO, oldLector, String.format(MSG_TEMP, AUDIO_CHANGE_TYPE, lector))
    }

    /**
     * Each run calls setUpMediaRouteButton and reschedules itself while the button stays disabled.
     * Delays double from 400 ms: 400, 800, 1600, 3200, 6400, 12800 and 25600 ms. That gives at
     * most seven setup calls, because the run scheduled last finds tries equal to 7 and does
     * nothing.
     */
    private fun setUpMediaRouteButtonForce(appContext: Context) {
        val runnable = object : Runnable {

            override fun run() {
                if (tries < RETRY_MAX_TRIES) {
                    // Try to grab the MediaRouteButton, setup if needed
                    CastButtonFactory.setUpMediaRouteButton(appContext, mediaRouteButton!!)
                    if (!mediaRouteButton!!.isEnabled) {
                        // It's not enabled. Schedule a new try
                        // increasing the delay with every attempt

                        val delayMillis = (SINGLE_INTERVAL * 2.0.pow(tries.toDouble())).toLong()
                        retryHandler.postDelayed(this, delayMillis)
                        tries++
                        ChromecastUtils.showDebugLog("setUpMediaRouteButtonForce tries = $tries")
                    }
                }
            }
        }
        retryHandler.post(runnable)
    }

    private fun blockGettingSettingsFromReceiver() {
        blockGettingSettingsFromReceiver = true
        // Handler() binds to the calling thread's looper, so this must run on a looper thread.
        // Only the reset posted by the latest call clears the flag. For example, changes at
        // 0 ms and 800 ms unblock at 1800 ms.
        val token = ++settingsBlockToken
        Handler().postDelayed({ if (token == settingsBlockToken) blockGettingSettingsFromReceiver = false }, DELAY_TIME_FOR_RESET_SETTINGS_MILLIS.toLong())
    }

    /**
     * Opens the 8000 ms window in which receiver customData is ignored. Unlike the settings block
     * there is no token, so an earlier reset also clears a later block. Attaches at 0 and 5000 ms
     * unblock at 8000 ms, 3000 ms after the second.
     */
    private fun blockGettingDataFromReceiverInTheBegginingOfCasting() {
        blockGettingDataFromReceiverInTheBeginningOfCasting = true
        Handler().postDelayed({ blockGettingDataFromReceiverInTheBeginningOfCasting = false }, DELAY_TIME_FOR_OPEN_RECEIVER_MILLIS.toLong())
    }

    /**
     * Acts only on a connected session. The listener is told playback stopped before
     * endCurrentSession(true), which also stops casting on the receiver.
     */
    private fun endCastSession() {
        ChromecastUtils.showDebugLog("endCastSession 1")
        if (isConnected()) {
            ChromecastUtils.showDebugLog("endCastSession 2")
            castListener!!.onPlayingStatusChanged(false)
            sessionManager!!.endCurrentSession(true)
        }
    }

    /**
     * Compares the model's videoMaterialId with the contentId the receiver reports.
     * TextUtils.equals treats two nulls as equal. It returns false when there is no provider or no
     * model for the device, and it requires a non-null mediaClient when a model exists.
     */
    private fun isContinueCasting(mediaClient: RemoteMediaClient?): Boolean {
        val modelName = getModelName(currentSession)
        ChromecastUtils.showDebugLog("isContinueCasting mediaClient=$mediaClient castingMaterialProvider=$castingMaterialProvider" + " currentSession=$currentSession")
        if (castingMaterialProvider != null && castingMaterialProvider!!.getCastingModel(modelName) != null) {
            ChromecastUtils.showDebugLog(" modelName=$modelName castingMaterialProvider.getCastingModel(modelName)=" + (castingMaterialProvider!!.getCastingModel(modelName) != null))
            return TextUtils.equals(castingMaterialProvider!!.getCastingModel(modelName)?.videoMaterialId, if (mediaClient!!.mediaInfo != null) mediaClient.mediaInfo!!.contentId else null)
        }
        return false

    }

    /**
     * Pushes the stored hash so the new provider matches the old one.
     */
    fun setCastingMaterialProvider(castingMaterialProvider: CastingMaterialProvider) {
        ChromecastUtils.showDebugLog("Set new material provider castingMaterialProvider=$castingMaterialProvider")
        this.castingMaterialProvider = castingMaterialProvider
        setUserHashInProvider(userHash)
    }

    /**
     * Requires init. The session listener, retries and cast state listener are removed
     * unconditionally. isConnected then refreshes currentSession, so the media callbacks are
     * removed from the session that is active now before it is cleared.
     */
    fun release() {
        ChromecastUtils.showDebugLog("Attempt to release")
        sessionManager!!.removeSessionManagerListener(castMediaClientCallback, CastSession::class.java)
        retryHandler.removeCallbacksAndMessages(null)
        val castContext = CastContext.getSharedInstance()
        if (castContext != null) {
            castContext.removeCastStateListener(this)
            ChromecastUtils.showDebugLog("removeCastStateListener()")
        }

        if (isConnected()) {
            releaseChanel()
            val mediaClient = currentSession!!.remoteMediaClient
            mediaClient!!.unregisterCallback(castMediaClientCallback)
            mediaClient.removeProgressListener(castMediaClientCallback)
            castMediaClientCallback.bind(null)
            currentSession = null
            ChromecastUtils.showDebugLog("Release")
        }

    }

    /**
     * onCastRefreshHeaders runs before the model lookup. Without a model for the device's model
     * name nothing is loaded and currentSession keeps its old value. Live content switches the
     * route button to CustomMediaRouteDialogFactory.
     */
    private fun castVideo(session: CastSession, forcePosition: Long?) {
        ChromecastUtils.showDebugLog("Cast Video - prepare")
        val modelName = getModelName(session)
        castSessionListener.onCastRefreshHeaders()
        val castingModel = if (castingMaterialProvider != null) castingMaterialProvider!!.getCastingModel(modelName) else null
        ChromecastUtils.showDebugLog("castVideo 1 currentSession=$currentSession session=$session castingModel=$castingModel")
        if (castingModel != null) {

            mediaRouteButton!!.setDialogFactory(if (castingMaterialProvider != null && castingMaterialProvider!!.isLiveContent()) CustomMediaRouteDialogFactory() else MediaRouteDialogFactory())

            var movieMetadata: MediaMetadata? = null
            if (castingMaterialProvider != null) {
                movieMetadata = castingMaterialProvider!!.getCastedMetadata()
            }
            // The thumbnail is added only when the provider returned metadata and the model has a
            // non-empty thumbnailUrl.
            if (movieMetadata != null && !TextUtils.isEmpty(castingModel.thumbnailUrl)) {
                ChromecastUtils.showDebugLog(" !TextUtils.isEmpty(castingModel.getThumbnailUrl())=" + !TextUtils.isEmpty(castingModel.thumbnailUrl))
                movieMetadata.addImage(WebImage(Uri.parse(castingModel.thumbnailUrl)))
            }

            // The model url becomes the contentId and throws if it is null. The stream type is
            // always buffered, and custom data comes from customDataToJson, which may be null.
            val mediaInfo = MediaInfo.Builder(castingModel.url!!)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(castingModel.videoType).setCustomData(customDataToJson(castingModel))
                .setMetadata(movieMetadata).build()

            this.currentSession = session
            // Runs before load so the callbacks and progress listener are in place when status for
            // the new media arrives.
            onAttachedToSession()

            val mediaClient = currentSession!!.remoteMediaClient
            // Positions are in milliseconds. A null forcePosition falls back to the listener's
            // starting position, and playback starts automatically.
            val loadPosition = forcePosition ?: castListener!!.startingPlaybackPosition.toLong()
            mediaClient!!.load(mediaInfo, MediaLoadOptions.Builder().setAutoplay(true)
                .setPlayPosition(loadPosition)
                .build())
            ChromecastUtils.showDebugLog("Casting video")
        }
    }

    /**
     * Looked up by the model name of currentSession's device, so it returns null when there is no
     * session or no provider.
     */
    fun getCurrentCastingModel(): CastModel? {
        val modelName = getModelName(currentSession)
        return if (modelName != null && castingMaterialProvider != null) castingMaterialProvider!!.getCastingModel(modelName) else null
    }

    @MainThread
    private fun getModelName(session: CastSession?): String? {
        // Null when there is no session or no device. Callers use this name as the provider lookup
        // key.
        return if (session != null && session.castDevice != null) session.castDevice!!.modelName else null
    }

    private fun getModelVersion(session: CastSession?): String? {
        return if (session != null && session.castDevice != null) session.castDevice!!.deviceVersion else null
    }


    /**
     * Requires currentSession with a non-null RemoteMediaClient. The current receiver state is
     * pushed right away instead of waiting for the first progress tick, and onVideoCasted comes
     * last.
     */
    private fun onAttachedToSession() {
        // Register callback
        val mediaClient = currentSession!!.remoteMediaClient
        mediaClient!!.registerCallback(castMediaClientCallback)
        mediaClient.addProgressListener(castMediaClientCallback, java.util.concurrent.TimeUnit.SECONDS.toMillis(1))
        blockGettingDataFromReceiverInTheBegginingOfCasting()
        castMediaClientCallback.bind(mediaClient)
        updateInformationFromReceiver(mediaClient)
        castListener!!.onVideoCasted()
        ChromecastUtils.showDebugLog("Attached to session")

    }

    /**
     * customData reaches setCustomParam only when neither block flag is set. changeAdsDisplayed
     * gets it whenever it is present, even during a block. Only PLAYING and PAUSED change the
     * playing status, and buffering or idle leave it as it is.
     */
    private fun updateInformationFromReceiver(remoteMediaClient: RemoteMediaClient?) {
        ChromecastUtils.showDebugLog("updateInformationsFromReceiver remoteMediaClient=$remoteMediaClient blockGettingSettingsFromReceiver=$blockGettingSettingsFromReceiver")
        if (remoteMediaClient != null) {
            val mediaStatus = remoteMediaClient.mediaStatus
            ChromecastUtils.showDebugLog("CastMediaClientCallback updateInformationsFromReceiver mediaStatus=$mediaStatus")

            if (mediaStatus != null) {
                val playerState = mediaStatus.playerState
                val customData = mediaStatus.customData
                if (customData != null) {
                    if (!blockGettingDataFromReceiverInTheBeginningOfCasting && !blockGettingSettingsFromReceiver) {
                        ChromecastUtils.showDebugLog("CastMediaClientCallback updateInformationsFromReceiver playerStatus=$playerState customData=$customData")
                        castListener!!.setCustomParam(customData)
                    }
                    castListener!!.changeAdsDisplayed(ChromecastUtils.getLastPlayedBlockTime(customData))
                }
                if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    castListener!!.onPlayingStatusChanged(true)
                } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                    castListener!!.onPlayingStatusChanged(false)
                }
            }
        }
    }

    /**
     * Nothing is sent unless the player is playing or paused. Any mediaType that matches neither
     * known type is reported as CAST_NONE.
     */
    private fun mediaTypeUpdate(jsonObject: JSONObject, mediaType: String) {
        if (currentSession != null && currentSession!!.remoteMediaClient != null && currentSession!!.remoteMediaClient!!.mediaStatus != null) {
            // only make updates while playing or paused
            if (currentSession!!.remoteMediaClient!!.mediaStatus!!.playerState == MediaStatus.PLAYER_STATE_PLAYING || currentSession!!.remoteMediaClient!!.mediaStatus!!.playerState == MediaStatus.PLAYER_STATE_PAUSED) {
                if (CastMediaType.CAST_ADVERTISEMENT.type == mediaType) {
                    castListener!!.receiverMediaTypeUpdate(CastMediaType.CAST_ADVERTISEMENT, jsonObject)
                } else if (mediaType == CastMediaType.CAST_MATERIAL.type) {
                    castListener!!.receiverMediaTypeUpdate(CastMediaType.CAST_MATERIAL, jsonObject)
                } else {
                    castListener!!.receiverMediaTypeUpdate(CastMediaType.CAST_NONE, jsonObject)
                }
            }
        }
    }

    /**
     * Builds the four constant params, then the device and video params, and returns them sorted
     * by order.
     */
    private fun getCastParams(session: CastSession): List<CastParam> {
        val params = ArrayList<CastParam>()

        addConstantData(params)
        addVideoData(session, params)

        sortList(params)
        return params
    }

    private fun sortList(params: MutableList<CastParam>) {
        // Sorts ascending by order. sortWith is stable, so params with equal order keep the order
        // in which they were added.
        params.sortWith(Comparator{ o1, o2 -> if (o1!!.order == o2!!.order) 0 else if (o1!!.order < o2!!.order) -1 else 1 })
    }

    /**
     * These four are added on every call, whether or not a device or model is known.
     */
    private fun addConstantData(params: MutableList<CastParam>) {
        params.add(CastParam.CAST_DEVICE_TYPE)
        params.add(CastParam.CAST_PLATFORM)
        params.add(CastParam.CAST_TERMINAL)
        params.add(CastParam.CAST_OS_BROWSER)

    }

    /**
     * The device version param is added whenever a model name and provider exist, even if there is
     * no casting model. Its value comes from ChromecastUtils.modelNameReplacement. The value is
     * set on the CastParam.CAST_DEVICE_VERSION object itself, and that same object is added to the
     * list.
     */
    private fun addVideoData(session: CastSession, params: MutableList<CastParam>) {
        val modelName = getModelName(session)
        if (modelName != null && castingMaterialProvider != null) {
            val castingModel = castingMaterialProvider!!.getCastingModel(modelName)

            val castDeviceVersion = CastParam.CAST_DEVICE_VERSION
            castDeviceVersion.paramValue = ChromecastUtils.modelNameReplacement(modelName)
            params.add(castDeviceVersion)

            if (castingModel != null) {

                val assetId = CastParam.ASSET_ID
                // Falls back to videoMaterialId as text when the model has no assetId.
                assetId.paramValue = if (castingModel.assetId != null) castingModel.assetId else castingModel.videoMaterialId.toString()
                params.add(assetId)

                val dataAttributes = castingModel.dataAttributes
                // Each stream parameter from the model's dataAttributes whose name matches a known
                // param key is added to the list.
                val gemiusParams = dataAttributes?.getGemiusStreamParams()

                if (gemiusParams != null && !gemiusParams.isEmpty()) {
                    for (gemiusParam in gemiusParams) {
                        fillParamsValue(params, gemiusParam)
                    }
                }

            }
        }
    }

    /**
     * Matches the name against the five known keys and sets the value on the matching CastParam
     * object before adding it. Unknown names and null entries are skipped. A repeated name adds
     * the same object twice, holding the last value.
     */
    private fun fillParamsValue(params: MutableList<CastParam>, gemiusParam: GemiusParam?) {
        if (gemiusParam != null) {
            when {
                CastParam.TITLE.paramKey == gemiusParam.name -> {
                    val title = CastParam.TITLE
                    title.paramValue = gemiusParam.value
                    params.add(title)
                }
                CastParam.EPISODE.paramKey == gemiusParam.name -> {
                    val episode = CastParam.EPISODE
                    episode.paramValue = gemiusParam.value
                    params.add(episode)
                }
                CastParam.SEASON.paramKey == gemiusParam.name -> {
                    val season = CastParam.SEASON
                    season.paramValue = gemiusParam.value
                    params.add(season)
                }
                CastParam.CYCLE_ID.paramKey == gemiusParam.name -> {
                    val cyckeId = CastParam.CYCLE_ID
                    cyckeId.paramValue = gemiusParam.value
                    params.add(cyckeId)
                }
                CastParam.STREAM_ID.paramKey == gemiusParam.name -> {
                    val streamId = CastParam.STREAM_ID
                    streamId.paramValue = gemiusParam.value
                    params.add(streamId)
                }
            }
        }
    }

    companion object {

        /**
         * Base retry delay in milliseconds, doubled for each try.
         */
        private val SINGLE_INTERVAL = 400
        private val RETRY_MAX_TRIES = 7
        private val NAMESPACE = "urn:x-cast:tvn.nuvi.custom"
        private val MSG_TEMP = "{\"type\":\"%s\",\"value\":\"%s\"}"
        private val MESSAGE_TYPE = "type"
        private val QUALITY_CHANGE_TYPE = "QUALITY_CHANGE"
        private val SUBTITLE_CHANGE_TYPE = "SUBTITLE_CHANGE"
        private val AUDIO_CHANGE_TYPE = "AUDIO_CHANGE"
        private val MAIN_MATERIAL_ENDED_MESSAGE = "MAIN_MATERIAL_ENDED"

        /**
         * Length in milliseconds of the settings block after each change message.
         */
        private val DELAY_TIME_FOR_RESET_SETTINGS_MILLIS = 1000
        private val DELAY_TIME_FOR_OPEN_RECEIVER_MILLIS = 8000

        /**
         * Static, so it acts on whatever connected session the shared CastContext holds, without
         * any instance state. It does nothing without a session or media client.
         */
        @JvmStatic
        @MainThread
        fun pausePlayCurrentSession(context: Context, play: Boolean) {
            val currentCastSession = getActiveSession(context)
            ChromecastUtils.showDebugLog("pausePlayCurrentSession 1 context=$context play=$play currentCastSession=$currentCastSession")
            if (currentCastSession != null) {
                val remoteMediaClient = currentCastSession.remoteMediaClient
                ChromecastUtils.showDebugLog("pausePlayCurrentSession 2 remoteMediaClient=$remoteMediaClient")
                if (remoteMediaClient != null) {
                    if (play) {
                        remoteMediaClient.play()
                    } else {
                        remoteMediaClient.pause()
                    }
                }
            }
        }

        /**
         * Returns only a session that reports isConnected, so a session that is still connecting
         * counts as none.
         */
        @JvmStatic
        @MainThread
        fun getActiveSession(context: Context): CastSession? {
            val castContext = CastContext.getSharedInstance(context)
            ChromecastUtils.showDebugLog("getActiveSession 1 context=$context castContext=$castContext")
            if (castContext != null) {
                val manager = castContext.sessionManager
                ChromecastUtils.showDebugLog("getActiveSession 2 manager=$manager")
                if (manager != null) {
                    val currentCastSession = manager.currentCastSession
                    ChromecastUtils.showDebugLog("getActiveSession 3 currentCastSession=$currentCastSession")
                    if (currentCastSession != null && currentCastSession.isConnected) {
                        ChromecastUtils.showDebugLog("getActiveSession 4 currentCastSession.isConnected=" + currentCastSession.isConnected)
                        return currentCastSession
                    }
                }
            }
            return null
        }

        @JvmStatic
        @MainThread
        fun hasActiveSession(context: Context): Boolean {
            ChromecastUtils.showDebugLog("hasActiveSession context=" + context + " hasActiveSession=" + (getActiveSession(context) != null))
            // getActiveSession runs twice here, once for the log and once for the result.
            return getActiveSession(context) != null
        }

        /**
         * Global for the process and written by setIsTestingMode on any instance.
         */
        var isTestingMode = false

        /**
         * Receiver id used when the constructor is called without one.
         */
        private val RECEIVER_APP_ID = "YOUR_CAST_RECEIVER_APP_ID"

        /**
         * Parses the text from mediaInfoCustom.toJson() into a JSONObject. It returns null for a
         * null model or when parsing fails, and the MediaInfo is then built without custom data.
         */
        private fun customDataToJson(castingModel: CastModel?): JSONObject? {
            var res: JSONObject? = null
            if (castingModel != null) {
                try {
                    res = JSONObject(castingModel.mediaInfoCustom.toJson())
                } catch (e: JSONException) {
                    Timber.e(e.message)
                }

            }
            return res
        }
    }

}
