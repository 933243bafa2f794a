// Stand-in for ConnectionBuddy's connectivity event (the library is not served): the type that the
// app's peer receives.
package com.zplesac.connectionbuddy.models;

public class ConnectivityEvent {
}
