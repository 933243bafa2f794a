/*
 * Supplies the Cast framework with its options: the receiver application id, read from a mutable
 * companion field, and a media notification with three actions. The id has to be set before
 * getCastOptions runs, because the id is read at that moment.
 */
package pl.welravex.chromecast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {

    companion object {
        const val DEFAULT_RECEIVER_APP_ID = "CC1AD845"
        const val DEFAULT_TVN_RECEIVER_APP_ID = "TVN_RECEIVER_APP_ID_PLACEHOLDER"
        const val DEFAULT_PLAYER_RECEIVER_APP_ID = "PLAYER_RECEIVER_APP_ID_PLACEHOLDER"
        const val DEFAULT_NBIS_RECEIVER_APP_ID = "NBIS_RECEIVER_APP_ID_PLACEHOLDER"

        // A null value keeps the previously set receiver id
        var receiverAppId: String? = DEFAULT_TVN_RECEIVER_APP_ID
            set(value) {
                // The setter drops null and the initial value is non-null, so the !! in
                // getCastOptions cannot throw.
                value?.let {
                    field = it
                }
            }
    }

    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions = listOf(
            MediaIntentReceiver.ACTION_SKIP_NEXT,
            MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
            MediaIntentReceiver.ACTION_STOP_CASTING
        )
        // Indices into buttonActions for the compact notification view: 1 and 2 pick toggle
        // playback and stop casting, so skip next appears only in the expanded view.
        val compatButtonActionsIndicies = intArrayOf(1, 2)

        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndicies)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId(receiverAppId!!)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no extra session providers.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }
}
