/*
 * Relays a view's window attach and detach events to a managed listener. The static block
 * registers both native methods from the method table, and the constructor activates the managed
 * peer. Each callback calls its native counterpart with no arguments, so events arrive in whatever
 * order the caller delivers them.
 */
package mono.pl.tvn.adplugin.adself;

public class AdSelfLifeCycleListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.adself.AdSelfLifeCycleListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAttachedToWindow:()V:GetOnAttachedToWindowHandler:PL.Tvn.Adplugin.Adself.IAdSelfLifeCycleListenerInvoker, AdPlugin\n" +
			"n_onDetachedFromWindow:()V:GetOnDetachedFromWindowHandler:PL.Tvn.Adplugin.Adself.IAdSelfLifeCycleListenerInvoker, AdPlugin\n" +
			"";
		// This must run before any callback fires, because calling an unbound native method throws
		// UnsatisfiedLinkError.
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.IAdSelfLifeCycleListenerImplementor, AdPlugin", AdSelfLifeCycleListenerImplementor.class, __md_methods);
	}


	public AdSelfLifeCycleListenerImplementor ()
	{
		super ();
		if (getClass () == AdSelfLifeCycleListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.IAdSelfLifeCycleListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onAttachedToWindow ()
	{
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();


	public void onDetachedFromWindow ()
	{
		n_onDetachedFromWindow ();
	}

	private native void n_onDetachedFromWindow ();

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
