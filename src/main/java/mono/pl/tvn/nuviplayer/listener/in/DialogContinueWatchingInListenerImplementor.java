/*
 * Java peer for the continue-watching dialog listener: its single onClick(boolean) callback goes
 * to a native method that the static registration binds to a managed handler, and the constructor
 * activates the managed peer.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class DialogContinueWatchingInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.DialogContinueWatchingInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onClick:(Z)V:GetOnClick_ZHandler:PL.Tvn.Nuviplayer.Listener.IN.IDialogContinueWatchingInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IDialogContinueWatchingInListenerImplementor, NewNuviRelease", DialogContinueWatchingInListenerImplementor.class, __md_methods);
	}


	public DialogContinueWatchingInListenerImplementor ()
	{
		// The exact-class check keeps a subclass from activating this managed type in place of its
		// own.
		if (getClass () == DialogContinueWatchingInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IDialogContinueWatchingInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onClick (boolean p0)
	{
		n_onClick (p0);
	}

	private native void n_onClick (boolean p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; with no prior add, the null list is left alone.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
