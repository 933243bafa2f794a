// Stand-in for ConnectionBuddy's listener interface (the library is not served): the method that
// the app's peer implements.
package com.zplesac.connectionbuddy.interfaces;

import com.zplesac.connectionbuddy.models.ConnectivityEvent;

public interface ConnectivityChangeListener {
	void onConnectionChange (ConnectivityEvent event);
}
