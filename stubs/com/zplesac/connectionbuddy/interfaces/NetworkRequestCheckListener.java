// Stand-in for ConnectionBuddy's listener interface (the library is not served): the methods that
// the app's peer implements.
package com.zplesac.connectionbuddy.interfaces;

public interface NetworkRequestCheckListener {
	void onResponseObtained ();

	void onNoResponse ();
}
