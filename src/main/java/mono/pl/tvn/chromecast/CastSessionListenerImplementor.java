/*
 * Forwards four cast session events from Java to a managed listener: material finished, header
 * refresh, and session start and end, the last two carrying a java.util.List. The static block
 * registers all four native methods once at class load, and the constructor activates the managed
 * peer. refList keeps Java objects reachable for as long as the managed side needs them.
 */
package mono.pl.tvn.chromecast;

public class CastSessionListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.chromecast.CastSessionListener
{
	public static final String __md_methods;
	static {
		// The List parameters appear as Ljava/util/List; in JNI form, and the handler names encode
		// that parameter type.
		__md_methods = 
			"n_onCastMaterialFinished:()V:GetOnCastMaterialFinishedHandler:PL.Tvn.Chromecast.ICastSessionListenerInvoker, ChromeCast\n" +
			"n_onCastRefreshHeaders:()V:GetOnCastRefreshHeadersHandler:PL.Tvn.Chromecast.ICastSessionListenerInvoker, ChromeCast\n" +
			"n_onCastSessionEnded:(Ljava/util/List;)V:GetOnCastSessionEnded_Ljava_util_List_Handler:PL.Tvn.Chromecast.ICastSessionListenerInvoker, ChromeCast\n" +
			"n_onCastSessionStarted:(Ljava/util/List;)V:GetOnCastSessionStarted_Ljava_util_List_Handler:PL.Tvn.Chromecast.ICastSessionListenerInvoker, ChromeCast\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Chromecast.ICastSessionListenerImplementor, ChromeCast", CastSessionListenerImplementor.class, __md_methods);
	}
	
	public CastSessionListenerImplementor ()
	{
		super ();
		// The managed peer is activated with no constructor arguments. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == CastSessionListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Chromecast.ICastSessionListenerImplementor, ChromeCast", "", this, new java.lang.Object[] {  });
	}


	public void onCastMaterialFinished ()
	{
		n_onCastMaterialFinished ();
	}

	private native void n_onCastMaterialFinished ();


	public void onCastRefreshHeaders ()
	{
		n_onCastRefreshHeaders ();
	}

	private native void n_onCastRefreshHeaders ();


	public void onCastSessionEnded (java.util.List p0)
	{
		n_onCastSessionEnded (p0);
	}

	private native void n_onCastSessionEnded (java.util.List p0);


	public void onCastSessionStarted (java.util.List p0)
	{
		n_onCastSessionStarted (p0);
	}

	private native void n_onCastSessionStarted (java.util.List p0);

	private java.util.ArrayList refList;
	/**
	 * Added objects stay reachable at least as long as this peer unless cleared; nothing here
	 * removes single entries.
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
