package com.ralrivel.drmapi.android;

import java.util.HashMap;

/**
 * Receives the results of the WVPlayback calls. The map holds the status under WVStatusKey, an
 * error text under WVErrorKey when there is one, and the asset keys of the event.
 */
public interface WVEventListener {
	WVStatus onEvent(WVEvent event, HashMap<String, Object> attributes);
}
