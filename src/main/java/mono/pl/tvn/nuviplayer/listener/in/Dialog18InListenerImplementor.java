/*
 * Java peer for the dialog listener with an accepted and a not-accepted callback. Registration at
 * class load binds both natives before any instance exists, and each callback forwards directly to
 * managed code.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class Dialog18InListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.Dialog18InListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The "(Z)V" signature marks the boolean argument of n_accepted. Each entry must match the
		// name and signature of its native declaration below.
		__md_methods = 
			"n_accepted:(Z)V:GetAccepted_ZHandler:PL.Tvn.Nuviplayer.Listener.IN.IDialog18InListenerInvoker, NewNuviRelease\n" +
			"n_notAccepted:()V:GetNotAcceptedHandler:PL.Tvn.Nuviplayer.Listener.IN.IDialog18InListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IDialog18InListenerImplementor, NewNuviRelease", Dialog18InListenerImplementor.class, __md_methods);
	}


	public Dialog18InListenerImplementor ()
	{
		// The managed peer is activated with no arguments. A subclass peer skips this and activates
		// its own managed type.
		if (getClass () == Dialog18InListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IDialog18InListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void accepted (boolean p0)
	{
		n_accepted (p0);
	}

	private native void n_accepted (boolean p0);


	public void notAccepted ()
	{
		n_notAccepted ();
	}

	private native void n_notAccepted ();

	private java.util.ArrayList refList;
	/**
	 * Creates the list on the first add, so a peer that never adds holds none. Duplicates are kept
	 * as separate entries.
	 */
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
