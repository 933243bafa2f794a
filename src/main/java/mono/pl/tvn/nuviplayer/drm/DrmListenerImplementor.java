/*
 * Bridges the DRM listener interface to a managed peer: the static block registers the three
 * native methods, the constructor activates the managed object, and each callback hands its
 * argument straight to its native counterpart. refList keeps added objects reachable from Java
 * until it is cleared.
 */
package mono.pl.tvn.nuviplayer.drm;

public class DrmListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.drm.DrmListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives the native name, JNI signature, handler getter and invoker type, one
		// entry per line. "(I)V" takes an int and returns nothing.
		__md_methods = 
			"n_onDrmError:(I)V:GetOnDrmError_IHandler:PL.Tvn.Nuviplayer.Drm.IDrmListenerInvoker, NewNuviRelease\n" +
			"n_onDrmInstalled:()V:GetOnDrmInstalledHandler:PL.Tvn.Nuviplayer.Drm.IDrmListenerInvoker, NewNuviRelease\n" +
			"n_onDrmProcessed:()V:GetOnDrmProcessedHandler:PL.Tvn.Nuviplayer.Drm.IDrmListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Drm.IDrmListenerImplementor, NewNuviRelease", DrmListenerImplementor.class, __md_methods);
	}


	public DrmListenerImplementor ()
	{
		// Only an exact instance of this class activates here; a subclass activates its own
		// managed type.
		if (getClass () == DrmListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Drm.IDrmListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onDrmError (int p0)
	{
		n_onDrmError (p0);
	}

	private native void n_onDrmError (int p0);


	public void onDrmInstalled ()
	{
		n_onDrmInstalled ();
	}

	private native void n_onDrmInstalled ();


	public void onDrmProcessed ()
	{
		n_onDrmProcessed ();
	}

	private native void n_onDrmProcessed ();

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
