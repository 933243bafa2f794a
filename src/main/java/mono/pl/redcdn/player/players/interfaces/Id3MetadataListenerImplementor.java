/*
 * Bridges ID3 metadata callbacks from Java to a managed Mono peer. The static block registers the
 * single native method, and the constructor activates the peer when this exact class is created.
 * Each metadata map is then passed straight to the managed handler.
 */
package mono.pl.redcdn.player.players.interfaces;

public class Id3MetadataListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.players.interfaces.Id3MetadataListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onId3Metadata:(Ljava/util/Map;)V:GetOnId3Metadata_Ljava_util_Map_Handler:PL.Redcdn.Player.Players.Interfaces.IId3MetadataListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Interfaces.IId3MetadataListenerImplementor, RedCdnPlayer.3.0", Id3MetadataListenerImplementor.class, __md_methods);
	}


	public Id3MetadataListenerImplementor ()
	{
		if (getClass () == Id3MetadataListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Interfaces.IId3MetadataListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The Map reference itself is handed over, so the managed side sees the same object the caller
	 * holds.
	 */
	public void onId3Metadata (java.util.Map p0)
	{
		n_onId3Metadata (p0);
	}

	private native void n_onId3Metadata (java.util.Map p0);

	/**
	 * Created lazily on the first added reference and emptied, not dropped, by
	 * monodroidClearReferences.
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
