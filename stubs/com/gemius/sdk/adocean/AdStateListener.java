// Stand-in for the ad SDK's listener interface (the SDK is not served): the methods that the app's
// peer implements.
package com.gemius.sdk.adocean;

public interface AdStateListener {
	void onAdReady (boolean ready);

	void onAdClosed ();

	void onFail (Throwable error);
}
