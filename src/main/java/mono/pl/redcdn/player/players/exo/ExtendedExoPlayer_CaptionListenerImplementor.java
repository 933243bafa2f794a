/*
 * Relays caption cues from Java to a managed .NET listener. Loading the class registers n_onCues
 * with the Mono runtime, the constructor ties each instance to its managed peer, and onCues hands
 * its list unchanged to that native method.
 */
package mono.pl.redcdn.player.players.exo;

import pl.redcdn.player.players.exo.ExtendedExoPlayer;

public class ExtendedExoPlayer_CaptionListenerImplementor
	implements
		mono.android.IGCUserPeer,
ExtendedExoPlayer.CaptionListener
{
	/**
	 * Each entry holds colon-separated fields: the method name, its JNI signature, the handler
	 * name and the managed invoker type. For example, (Ljava/util/List;)V means one List argument
	 * and a void return.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCues:(Ljava/util/List;)V:GetOnCues_Ljava_util_List_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/ICaptionListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+ICaptionListenerImplementor, RedCdnPlayer.3.0", ExtendedExoPlayer_CaptionListenerImplementor.class, __md_methods);
	}


	public ExtendedExoPlayer_CaptionListenerImplementor ()
	{
		super ();
		// The managed peer is activated with no constructor arguments. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == ExtendedExoPlayer_CaptionListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+ICaptionListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onCues (java.util.List p0)
	{
		n_onCues (p0);
	}

	private native void n_onCues (java.util.List p0);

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
