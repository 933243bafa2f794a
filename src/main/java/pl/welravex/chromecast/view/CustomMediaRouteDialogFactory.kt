package pl.welravex.chromecast.view

import androidx.mediarouter.app.MediaRouteDialogFactory

/**
 * The route dialog factory ChromeCast gives the cast button for live content.
 */
class CustomMediaRouteDialogFactory : MediaRouteDialogFactory()
