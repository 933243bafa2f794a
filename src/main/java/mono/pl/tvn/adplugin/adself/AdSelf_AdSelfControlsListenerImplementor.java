/*
 * Forwards AdSelf start and close notifications to a managed controls listener. Class loading
 * registers both native methods, and the constructor activates the managed peer only when the
 * instance is exactly this class. Each callback hands off to its native method with no arguments
 * and no return value.
 */
package mono.pl.tvn.adplugin.adself;

public class AdSelf_AdSelfControlsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.AdSelf.AdSelfControlsListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAdSelfClose:()V:GetOnAdSelfCloseHandler:PL.Tvn.Adplugin.Adself.AdSelf/IAdSelfControlsListenerInvoker, AdPlugin\n" +
			"n_onAdSelfStart:()V:GetOnAdSelfStartHandler:PL.Tvn.Adplugin.Adself.AdSelf/IAdSelfControlsListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.AdSelf+IAdSelfControlsListenerImplementor, AdPlugin", AdSelf_AdSelfControlsListenerImplementor.class, __md_methods);
	}


	public AdSelf_AdSelfControlsListenerImplementor ()
	{
		super ();
		// A subclass fails this check, so it is left to activate its own managed type.
		if (getClass () == AdSelf_AdSelfControlsListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.AdSelf+IAdSelfControlsListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onAdSelfClose ()
	{
		n_onAdSelfClose ();
	}

	private native void n_onAdSelfClose ();


	public void onAdSelfStart ()
	{
		n_onAdSelfStart ();
	}

	private native void n_onAdSelfStart ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list itself, so later additions reuse it.
		if (refList != null)
			refList.clear ();
	}
}
