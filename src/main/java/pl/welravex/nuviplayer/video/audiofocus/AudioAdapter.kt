/*
 * Connects Android audio focus, the becoming-noisy broadcast and a settings observer to an
 * AudioAdapterListener, which it asks whether content is playing and tells to pause or change
 * volume. register requests focus, adds the noisy receiver only when focus is granted, and always
 * adds the volume observer; unregister undoes all three. The inner focus helper shares
 * mPlayOnAudioFocus with the outer class to remember a pause caused by a transient loss until
 * focus returns.
 */
package pl.welravex.nuviplayer.video.audiofocus

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler

import androidx.annotation.RequiresApi
import androidx.media.AudioAttributesCompat

import timber.log.Timber

class AudioAdapter(
        private val mApplicationContext: Context,
        private val listener: AudioAdapterListener) {

    private val mAudioManager: AudioManager = mApplicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val mAudioFocusHelper = AudioFocusHelper()
    /**
     * Set only when a transient focus loss paused playing content; read and cleared on the next
     * focus gain, and cleared on a permanent loss.
     */
    private var mPlayOnAudioFocus = false

    private var mAudioNoisyReceiverRegistered = false
    private var mAudioVolumeContentObserver: AudioVolumeContentObserver? = null

    /**
     * Receives both actions added in registerAudioNoisyReceiver; only becoming-noisy acts, and
     * then only by pausing content that is playing, while headset plug is just logged.
     */
    private val mAudioNoisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                Timber.d("Audio becoming noisy action")
                if (listener.isPlayingContent) {
                    listener.onPause()
                }
            }
            if (android.content.Intent.ACTION_HEADSET_PLUG == intent.action) {
                Timber.d("Headset plug action")
            }
        }
    }

    /**
     * The noisy receiver is added only if focus is granted; the volume observer is added whatever
     * the result. Both registrations are guarded, so calling this again, as onFocusGain does, adds
     * no duplicates.
     */
    fun register() {
        if (mAudioFocusHelper.requestAudioFocus()) {
            registerAudioNoisyReceiver()
        }
        registerAudioVolumeContentObserver()
    }

    /**
     * Each step checks or resets its own state, so a second call only abandons focus again.
     */
    fun unregister() {
        mAudioFocusHelper.abandonAudioFocus()
        unregisterAudioNoisyReceiver()
        unregisterAudioVolumeContentObserver()
    }

    inner class AudioFocusHelper : AudioManager.OnAudioFocusChangeListener {
        private val audioAttributes = AudioAttributesCompat.Builder()
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .build()

        /**
         * Built on first use and then reused, so the abandon call passes the same request object
         * that was used to request focus.
         */
        @get:RequiresApi(Build.VERSION_CODES.O)
        private val audioFocusRequest by lazy {
            buildFocusRequest()
        }

        /**
         * Returns true only for AUDIOFOCUS_REQUEST_GRANTED; a failed or delayed result gives
         * false, and register then skips the noisy receiver.
         */
        internal fun requestAudioFocus(): Boolean {
            val result: Int

            // API 26 and up use the AudioFocusRequest; older versions use the stream-based call
            // with this helper as the listener.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                result = requestAudioFocusOreo()
            } else {
                result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            }

            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }

        internal fun abandonAudioFocus() {
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                abandonAudioFocusOreo()
            } else {
                mAudioManager.abandonAudioFocus(this)
            }
        }

        @TargetApi(Build.VERSION_CODES.O)
        internal fun buildFocusRequest(): AudioFocusRequest {
            return AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes.unwrap() as AudioAttributes)
                    .setOnAudioFocusChangeListener(this)
                    .build()
        }

        @RequiresApi(Build.VERSION_CODES.O)
        private fun requestAudioFocusOreo(): Int {
            return mAudioManager.requestAudioFocus(audioFocusRequest)
        }

        @RequiresApi(Build.VERSION_CODES.O)
        private fun abandonAudioFocusOreo(): Int {
            return mAudioManager.abandonAudioFocusRequest(audioFocusRequest)
        }

        /**
         * Other focus codes fall into the empty branch and change nothing.
         */
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> onFocusGain()

                AudioManager.AUDIOFOCUS_LOSS -> onFocusLoss()

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> onFocusLossTransient()

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> onFocusLossTransientCanDuck()

                else -> {
                }
            }
        }

        /**
         * A permanent loss gives up focus and clears the resume flag, so a later gain does not
         * re-register; the listener is paused even if it is not playing.
         */
        private fun onFocusLoss() {
            abandonAudioFocus()
            mPlayOnAudioFocus = false
            listener.onPause()
        }

        /**
         * Only marks for resume when content was playing, so content that was already paused is
         * not re-registered on gain.
         */
        private fun onFocusLossTransient() {
            if (listener.isPlayingContent) {
                mPlayOnAudioFocus = true
                listener.onPause()
            }
        }

        /**
         * Lowers volume to MEDIA_VOLUME_DUCK instead of pausing; onFocusGain restores
         * MEDIA_VOLUME_DEFAULT if content is still playing.
         */
        private fun onFocusLossTransientCanDuck() {
            listener.onAudioVolumeChanged(MEDIA_VOLUME_DUCK)
        }

        /**
         * Example: after a transient loss paused playback, the flag is true and nothing plays, so
         * register() requests focus again and re-adds receivers; the listener is not told to
         * resume. If content kept playing, as after ducking, volume is set back to default.
         */
        private fun onFocusGain() {
            if (mPlayOnAudioFocus && !listener.isPlayingContent) {
                register()
            } else if (listener.isPlayingContent) {
                listener.onAudioVolumeChanged(MEDIA_VOLUME_DEFAULT)
            }
            mPlayOnAudioFocus = false
        }
    }

    private fun registerAudioVolumeContentObserver() {
        if (mAudioVolumeContentObserver != null) {
            return
        }
        // Handler() binds to the calling thread's Looper, so register must run on a thread that
        // has one, and observer callbacks arrive there.
        mAudioVolumeContentObserver = AudioVolumeContentObserver(Handler(), mAudioManager, AudioManager.STREAM_MUSIC, listener)
        // Watches the whole Settings.System tree, since notifyForDescendants is true.
        mApplicationContext.contentResolver.registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mAudioVolumeContentObserver!!)
    }

    private fun unregisterAudioVolumeContentObserver() {
        if(mAudioVolumeContentObserver != null) {
            mApplicationContext.contentResolver.unregisterContentObserver(mAudioVolumeContentObserver!!)
            mAudioVolumeContentObserver = null
        }
    }

    private fun registerAudioNoisyReceiver() {
        // The flag prevents a second registration and lets unregister skip unregisterReceiver,
        // which throws when the receiver is not registered.
        if (!mAudioNoisyReceiverRegistered) {
            val filter = IntentFilter()
            filter.addAction(android.content.Intent.ACTION_HEADSET_PLUG)
            filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            mApplicationContext.registerReceiver(mAudioNoisyReceiver, filter)
            mAudioNoisyReceiverRegistered = true
        }
    }

    private fun unregisterAudioNoisyReceiver() {
        if (mAudioNoisyReceiverRegistered) {
            mApplicationContext.unregisterReceiver(mAudioNoisyReceiver)
            mAudioNoisyReceiverRegistered = false
        }
    }

    companion object {
        /**
         * Values passed to onAudioVolumeChanged while ducked and after focus returns.
         */
        private const val MEDIA_VOLUME_DUCK = 20
        private const val MEDIA_VOLUME_DEFAULT = 100
    }
}
