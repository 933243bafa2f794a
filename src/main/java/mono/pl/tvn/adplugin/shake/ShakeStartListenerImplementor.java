/*
 * Relays shake sensor start and stop requests from Java into managed code through native methods
 * bound by the static block, with the int passed through unchanged.
 */
package mono.pl.tvn.adplugin.shake;

public class ShakeStartListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.shake.ShakeStartListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_startShakeSensor:(I)V:GetStartShakeSensor_IHandler:PL.Tvn.Adplugin.Shake.IShakeStartListenerInvoker, AdPlugin\n" +
			"n_stopShakeSensor:()V:GetStopShakeSensorHandler:PL.Tvn.Adplugin.Shake.IShakeStartListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Shake.IShakeStartListenerImplementor, AdPlugin", ShakeStartListenerImplementor.class, __md_methods);
	}
	
	public ShakeStartListenerImplementor ()
	{
		super ();
		// Only an exact instance activates here; a subclass activates its own managed type
		// instead.
		if (getClass () == ShakeStartListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Shake.IShakeStartListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void startShakeSensor (int p0)
	{
		n_startShakeSensor (p0);
	}

	private native void n_startShakeSensor (int p0);


	public void stopShakeSensor ()
	{
		n_stopShakeSensor ();
	}

	private native void n_stopShakeSensor ();

	private java.util.ArrayList refList;
	/**
	 * The list is created on first use, so a peer that never stores a reference allocates nothing.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object; with no list it does nothing.
		if (refList != null)
			refList.clear ();
	}
}
