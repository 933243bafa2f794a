/*
 * Relays ID3 metadata maps from Java to a managed .NET listener. The static block registers
 * n_onId3Metadata with the Mono runtime when the class loads, which Java guarantees happens before
 * any instance exists. onId3Metadata then passes its map unchanged to that native method.
 */
package mono.pl.redcdn.player.players.exo;

import pl.redcdn.player.players.exo.ExtendedExoPlayer;

public class ExtendedExoPlayer_Id3MetadataListenerImplementor
	implements
		mono.android.IGCUserPeer,
ExtendedExoPlayer.Id3MetadataListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onId3Metadata:(Ljava/util/Map;)V:GetOnId3Metadata_Ljava_util_Map_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IId3MetadataListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+IId3MetadataListenerImplementor, RedCdnPlayer.3.0", ExtendedExoPlayer_Id3MetadataListenerImplementor.class, __md_methods);
	}


	public ExtendedExoPlayer_Id3MetadataListenerImplementor ()
	{
		super ();
		// Only an exact instance of this class activates the managed implementor here; a subclass
		// peer activates its own managed type instead.
		if (getClass () == ExtendedExoPlayer_Id3MetadataListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+IId3MetadataListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onId3Metadata (java.util.Map p0)
	{
		n_onId3Metadata (p0);
	}

	private native void n_onId3Metadata (java.util.Map p0);

	private java.util.ArrayList refList;
	/**
	 * The list is created lazily, so an instance whose runtime never adds references holds no list
	 * at all.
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
