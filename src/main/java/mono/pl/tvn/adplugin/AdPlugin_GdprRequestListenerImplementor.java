/*
 * Forwards the two GDPR request callbacks of the listener interface from Java into a managed
 * implementation. Loading the class registers its native methods with the Mono runtime through the
 * method table, and constructing an instance activates the managed peer. Each interface call then
 * passes straight to its matching native method.
 */
package mono.pl.tvn.adplugin;

public class AdPlugin_GdprRequestListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.adplugin.AdPlugin.GdprRequestListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry reads native name, JNI signature, handler getter, then
		// invoker type with assembly. The trailing empty string only ends the concatenation.
		__md_methods = 
			"n_onGdprRequestFailed:()V:GetOnGdprRequestFailedHandler:Pl.Tvn.NuviAdPlugin.AdPlugin/IGdprRequestListenerInvoker, AdPlugin\n" +
			"n_onGdprResponseSuccess:()V:GetOnGdprResponseSuccessHandler:Pl.Tvn.NuviAdPlugin.AdPlugin/IGdprRequestListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("Pl.Tvn.NuviAdPlugin.AdPlugin+IGdprRequestListenerImplementor, AdPlugin", AdPlugin_GdprRequestListenerImplementor.class, __md_methods);
	}


	public AdPlugin_GdprRequestListenerImplementor ()
	{
		super ();
		// Every instance of this class activates its managed peer with no arguments. A subclass
		// peer skips this and activates its own managed type.
		if (getClass () == AdPlugin_GdprRequestListenerImplementor.class)
			mono.android.TypeManager.Activate ("Pl.Tvn.NuviAdPlugin.AdPlugin+IGdprRequestListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onGdprRequestFailed ()
	{
		n_onGdprRequestFailed ();
	}

	private native void n_onGdprRequestFailed ();


	public void onGdprResponseSuccess ()
	{
		n_onGdprResponseSuccess ();
	}

	private native void n_onGdprResponseSuccess ();

	private java.util.ArrayList refList;
	/**
	 * The list is created lazily, so it stays null until the first object is kept.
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
