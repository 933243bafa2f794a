/*
 * Relays connectivity-change notifications from Java to a managed peer. Class loading registers
 * the single native callback, construction activates the managed object, and onConnectionChange
 * passes each event straight to the native method.
 */
package mono.com.zplesac.connectionbuddy.interfaces;

public class ConnectivityChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.zplesac.connectionbuddy.interfaces.ConnectivityChangeListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onConnectionChange:(Lcom/zplesac/connectionbuddy/models/ConnectivityEvent;)V:GetOnConnectionChange_Lcom_zplesac_connectionbuddy_models_ConnectivityEvent_Handler:Com.Zplesac.Connectionbuddy.Interfaces.IConnectivityChangeListenerInvoker, ConnectionBuddy\n" +
			"";
		mono.android.Runtime.register ("Com.Zplesac.Connectionbuddy.Interfaces.IConnectivityChangeListenerImplementor, ConnectionBuddy", ConnectivityChangeListenerImplementor.class, __md_methods);
	}


	public ConnectivityChangeListenerImplementor ()
	{
		super ();
		// The exact-class check stops activation from running for subclasses. Activate gets an
		// empty signature and no arguments.
		if (getClass () == ConnectivityChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Zplesac.Connectionbuddy.Interfaces.IConnectivityChangeListenerImplementor, ConnectionBuddy", "", this, new java.lang.Object[] {  });
	}


	public void onConnectionChange (com.zplesac.connectionbuddy.models.ConnectivityEvent p0)
	{
		n_onConnectionChange (p0);
	}

	private native void n_onConnectionChange (com.zplesac.connectionbuddy.models.ConnectivityEvent p0);

	private java.util.ArrayList refList;
	/**
	 * Allocates refList on first use, so a peer that never stores a reference holds no list.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list allocated, and if no list exists yet, nothing happens.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
