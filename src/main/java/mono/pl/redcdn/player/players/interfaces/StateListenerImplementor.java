/*
 * Passes the player's prepared notification from Java to a managed peer. The static block
 * registers the single native method with the Mono for Android runtime, the constructor activates
 * the peer, and onPlayerPrepared forwards the call with no arguments. The reference list holds
 * added objects strongly reachable until it is cleared.
 */
package mono.pl.redcdn.player.players.interfaces;

public class StateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.players.interfaces.StateListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onPlayerPrepared:()V:GetOnPlayerPreparedHandler:PL.Redcdn.Player.Players.Interfaces.IStateListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Interfaces.IStateListenerImplementor, RedCdnPlayer.3.0", StateListenerImplementor.class, __md_methods);
	}


	public StateListenerImplementor ()
	{
		super ();
		// Every new instance of this class activates its managed peer. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == StateListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Interfaces.IStateListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onPlayerPrepared ()
	{
		n_onPlayerPrepared ();
	}

	/**
	 * This method has no Java body. Its code comes from the managed handler named in the
	 * registration table.
	 */
	private native void n_onPlayerPrepared ();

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
