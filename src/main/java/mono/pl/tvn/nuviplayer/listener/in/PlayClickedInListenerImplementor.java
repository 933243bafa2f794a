/*
 * Java peer for the play-click listener: onPlayingStateChanged receives the new playing state as a
 * boolean and hands it to a native that is bound to a managed handler at class load.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class PlayClickedInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.PlayClickedInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// One entry only, with "(Z)V" for the boolean argument; the trailing empty string just
		// closes the concatenation.
		__md_methods = 
			"n_onPlayingStateChanged:(Z)V:GetOnPlayingStateChanged_ZHandler:PL.Tvn.Nuviplayer.Listener.IN.IPlayClickedInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IPlayClickedInListenerImplementor, NewNuviRelease", PlayClickedInListenerImplementor.class, __md_methods);
	}


	public PlayClickedInListenerImplementor ()
	{
		// The managed peer is activated with an empty argument array. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == PlayClickedInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IPlayClickedInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onPlayingStateChanged (boolean p0)
	{
		n_onPlayingStateChanged (p0);
	}

	private native void n_onPlayingStateChanged (boolean p0);

	private java.util.ArrayList refList;
	/**
	 * Lazily creates the list, then appends to it; the same object added twice appears twice.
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
