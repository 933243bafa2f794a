/*
 * Passes screen-dimension changes from the fullscreen listener to managed code. One registered
 * native takes the android.graphics.Point as given, and the peer can pin extra objects through
 * refList.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class FullscreenInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.FullscreenInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The Point argument appears as "Landroid/graphics/Point;" in the JNI signature and with
		// underscores in the handler name.
		__md_methods = 
			"n_onScreenDimChanged:(Landroid/graphics/Point;)V:GetOnScreenDimChanged_Landroid_graphics_Point_Handler:PL.Tvn.Nuviplayer.Listener.IN.IFullscreenInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IFullscreenInListenerImplementor, NewNuviRelease", FullscreenInListenerImplementor.class, __md_methods);
	}


	public FullscreenInListenerImplementor ()
	{
		// Activate runs for every instance of this class built from Java. A subclass peer skips
		// this and activates its own managed type.
		if (getClass () == FullscreenInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IFullscreenInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onScreenDimChanged (android.graphics.Point p0)
	{
		// The Java code passes the Point reference on unchanged, with no null check.
		n_onScreenDimChanged (p0);
	}

	private native void n_onScreenDimChanged (android.graphics.Point p0);

	private java.util.ArrayList refList;
	/**
	 * Holds each added object strongly until monodroidClearReferences runs.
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
