/*
 * Relays the two outcomes of the URL resolver, a resolved PlayOptions or an exception, from Java
 * to a managed peer through the Mono for Android runtime. The static block registers both native
 * methods before any instance exists, and the constructor activates the peer. Each callback
 * forwards its single argument to its native counterpart.
 */
package mono.pl.redcdn.player.utils;

public class RedCDNMediaUrlResolver_MediaUrlResolverListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.utils.RedCDNMediaUrlResolver.MediaUrlResolverListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onUrl:(Lpl/redcdn/player/utils/PlayOptions;)V:GetOnUrl_Lpl_redcdn_player_utils_PlayOptions_Handler:PL.Redcdn.Player.Utils.RedCDNMediaUrlResolver/IMediaUrlResolverListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onUrlError:(Ljava/lang/Exception;)V:GetOnUrlError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Utils.RedCDNMediaUrlResolver/IMediaUrlResolverListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		// The registered type name marks the nested type with a plus sign, while the invoker names
		// in the table above use a slash.
		mono.android.Runtime.register ("PL.Redcdn.Player.Utils.RedCDNMediaUrlResolver+IMediaUrlResolverListenerImplementor, RedCdnPlayer.3.0", RedCDNMediaUrlResolver_MediaUrlResolverListenerImplementor.class, __md_methods);
	}


	public RedCDNMediaUrlResolver_MediaUrlResolverListenerImplementor ()
	{
		super ();
		if (getClass () == RedCDNMediaUrlResolver_MediaUrlResolverListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Utils.RedCDNMediaUrlResolver+IMediaUrlResolverListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onUrl (pl.redcdn.player.utils.PlayOptions p0)
	{
		n_onUrl (p0);
	}

	private native void n_onUrl (pl.redcdn.player.utils.PlayOptions p0);


	public void onUrlError (java.lang.Exception p0)
	{
		n_onUrlError (p0);
	}

	private native void n_onUrlError (java.lang.Exception p0);

	/**
	 * Added objects are held strongly reachable for as long as this peer lives, until
	 * monodroidClearReferences empties the list.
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
