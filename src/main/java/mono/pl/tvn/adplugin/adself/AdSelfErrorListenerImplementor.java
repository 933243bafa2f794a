/*
 * Routes errors reported by the AdSelf component to a managed handler. Class loading registers
 * n_onAdselfError under the managed implementor type. Each onAdselfError call passes its exception
 * to that native method without checking it, so a null is passed on as well.
 */
package mono.pl.tvn.adplugin.adself;

public class AdSelfErrorListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.AdSelfErrorListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAdselfError:(Ljava/lang/Exception;)V:GetOnAdselfError_Ljava_lang_Exception_Handler:PL.Tvn.Adplugin.Adself.IAdSelfErrorListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.IAdSelfErrorListenerImplementor, AdPlugin", AdSelfErrorListenerImplementor.class, __md_methods);
	}


	public AdSelfErrorListenerImplementor ()
	{
		super ();
		if (getClass () == AdSelfErrorListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.IAdSelfErrorListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onAdselfError (java.lang.Exception e)
	{
		n_onAdselfError (e);
	}

	private native void n_onAdselfError (java.lang.Exception p0);

	private java.util.ArrayList refList;
	/**
	 * Holds Java references to objects for this peer, and each one stays reachable at least as
	 * long as this instance does.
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
