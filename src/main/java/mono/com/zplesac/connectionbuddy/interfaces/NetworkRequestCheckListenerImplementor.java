/*
 * Relays two no-argument network-check callbacks, no response and response obtained, from Java to
 * a managed peer, each through its own native method. The static block registers both entries, and
 * the constructor activates the managed object.
 */
package mono.com.zplesac.connectionbuddy.interfaces;

public class NetworkRequestCheckListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.zplesac.connectionbuddy.interfaces.NetworkRequestCheckListener
{
	public static final String __md_methods;
	static {
		// There are two entries, one per native method, in the same order as the methods below.
		// Each line ends with a newline, and the empty string closes the concatenation.
		__md_methods = 
			"n_onNoResponse:()V:GetOnNoResponseHandler:Com.Zplesac.Connectionbuddy.Interfaces.INetworkRequestCheckListenerInvoker, ConnectionBuddy\n" +
			"n_onResponseObtained:()V:GetOnResponseObtainedHandler:Com.Zplesac.Connectionbuddy.Interfaces.INetworkRequestCheckListenerInvoker, ConnectionBuddy\n" +
			"";
		mono.android.Runtime.register ("Com.Zplesac.Connectionbuddy.Interfaces.INetworkRequestCheckListenerImplementor, ConnectionBuddy", NetworkRequestCheckListenerImplementor.class, __md_methods);
	}


	public NetworkRequestCheckListenerImplementor ()
	{
		super ();
		if (getClass () == NetworkRequestCheckListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Zplesac.Connectionbuddy.Interfaces.INetworkRequestCheckListenerImplementor, ConnectionBuddy", "", this, new java.lang.Object[] {  });
	}


	public void onNoResponse ()
	{
		n_onNoResponse ();
	}

	private native void n_onNoResponse ();


	public void onResponseObtained ()
	{
		n_onResponseObtained ();
	}

	private native void n_onResponseObtained ();

	/**
	 * Objects stored here stay reachable for as long as this peer is.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
