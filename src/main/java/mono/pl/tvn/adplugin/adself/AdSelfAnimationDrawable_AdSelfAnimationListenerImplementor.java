/*
 * Passes the animation-end callback, with the view whose animation finished, to a managed
 * listener. The static block binds the native method before any instance exists, and the
 * constructor activates the managed peer for the exact class. adSelfAnimationEnd hands its view on
 * unchanged.
 */
package mono.pl.tvn.adplugin.adself;

public class AdSelfAnimationDrawable_AdSelfAnimationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.AdSelfAnimationDrawable.AdSelfAnimationListener
{
	public static final String __md_methods;
	static {
		// The single entry is for a method that takes an android.view.View and returns void, and
		// the View descriptor appears in both the signature and the handler name.
		__md_methods = 
			"n_adSelfAnimationEnd:(Landroid/view/View;)V:GetAdSelfAnimationEnd_Landroid_view_View_Handler:PL.Tvn.Adplugin.Adself.AdSelfAnimationDrawable/IAdSelfAnimationListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.AdSelfAnimationDrawable+IAdSelfAnimationListenerImplementor, AdPlugin", AdSelfAnimationDrawable_AdSelfAnimationListenerImplementor.class, __md_methods);
	}


	public AdSelfAnimationDrawable_AdSelfAnimationListenerImplementor ()
	{
		super ();
		if (getClass () == AdSelfAnimationDrawable_AdSelfAnimationListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.AdSelfAnimationDrawable+IAdSelfAnimationListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void adSelfAnimationEnd (android.view.View view)
	{
		n_adSelfAnimationEnd (view);
	}

	private native void n_adSelfAnimationEnd (android.view.View p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it allocated; if nothing was added yet, this does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
