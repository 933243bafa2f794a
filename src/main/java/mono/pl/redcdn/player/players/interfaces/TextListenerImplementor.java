/*
 * Forwards each text string from the player's text listener to a managed peer. Before that, the
 * static block registers the one native method with the Mono for Android runtime, and the
 * constructor activates the peer. Added references stay reachable until they are cleared.
 */
package mono.pl.redcdn.player.players.interfaces;

public class TextListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.players.interfaces.TextListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onText:(Ljava/lang/String;)V:GetOnText_Ljava_lang_String_Handler:PL.Redcdn.Player.Players.Interfaces.ITextListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Interfaces.ITextListenerImplementor, RedCdnPlayer.3.0", TextListenerImplementor.class, __md_methods);
	}


	public TextListenerImplementor ()
	{
		super ();
		if (getClass () == TextListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Interfaces.ITextListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onText (java.lang.String p0)
	{
		// No check or copy is made here, so the string, null included, reaches the native method
		// unchanged.
		n_onText (p0);
	}

	private native void n_onText (java.lang.String p0);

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
