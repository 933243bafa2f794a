/*
 * Relays general player events (errors, state changes and video size changes) from Java to a
 * managed .NET listener. Loading the class registers the three native methods with the Mono
 * runtime, and each public callback forwards its arguments unchanged. refList keeps
 * runtime-requested Java objects reachable until they are cleared.
 */
package mono.pl.redcdn.player.players.exo;

import pl.redcdn.player.players.exo.ExtendedExoPlayer;

public class ExtendedExoPlayer_ListenerImplementor
	implements
		mono.android.IGCUserPeer,
ExtendedExoPlayer.Listener
{
	public static final String __md_methods;
	static {
		// The signatures follow JNI: (ZI)V is a boolean then an int, and (IIIF)V is three ints
		// then a float, both returning void, matching the native declarations below.
		__md_methods = 
			"n_onError:(Ljava/lang/Exception;)V:GetOnError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onStateChanged:(ZI)V:GetOnStateChanged_ZIHandler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onVideoSizeChanged:(IIIF)V:GetOnVideoSizeChanged_IIIFHandler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+IListenerImplementor, RedCdnPlayer.3.0", ExtendedExoPlayer_ListenerImplementor.class, __md_methods);
	}


	public ExtendedExoPlayer_ListenerImplementor ()
	{
		super ();
		// The managed peer is activated after super(). A subclass peer skips this and activates its
		// own managed type.
		if (getClass () == ExtendedExoPlayer_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+IListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onError (java.lang.Exception p0)
	{
		n_onError (p0);
	}

	private native void n_onError (java.lang.Exception p0);


	public void onStateChanged (boolean p0, int p1)
	{
		n_onStateChanged (p0, p1);
	}

	private native void n_onStateChanged (boolean p0, int p1);


	/**
	 * The arguments keep their order across the call, so the float stays last, as the (IIIF)V
	 * signature requires.
	 */
	public void onVideoSizeChanged (int p0, int p1, int p2, float p3)
	{
		n_onVideoSizeChanged (p0, p1, p2, p3);
	}

	private native void n_onVideoSizeChanged (int p0, int p1, int p2, float p3);

	/**
	 * The list is created on the first monodroidAddReference call; clearing leaves it allocated
	 * but empty.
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
