/*
 * Callbacks for DRM rights installation, info processing and errors, with the event type code.
 */
package pl.welravex.nuviplayer.drm;

public interface DrmListener {
	void onDrmInstalled();

	void onDrmProcessed();

	void onDrmError(int code);
}
