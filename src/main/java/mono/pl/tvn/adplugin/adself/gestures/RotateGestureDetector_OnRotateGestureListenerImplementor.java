/*
 * Relays rotate gesture callbacks from Java into managed code. Begin and rotate each forward one
 * float and end forwards nothing, to native methods that the static initializer binds to managed
 * handlers before any call can arrive. The constructor activates the managed peer, and the
 * reference list holds Java objects for it.
 */
package mono.pl.tvn.adplugin.adself.gestures;

import mono.android.IGCUserPeer;

import pl.welravex.adplugin.adself.gestures.RotateGestureDetector;

public class RotateGestureDetector_OnRotateGestureListenerImplementor
	implements
		IGCUserPeer,
		RotateGestureDetector.OnRotateGestureListener
{
	public static final String __md_methods;
	static {
		// The rotate-end entry has signature ()V, so its handler takes no value, unlike the other
		// two entries with (F)V.
		__md_methods = 
			"n_onRotate:(F)V:GetOnRotate_FHandler:PL.Tvn.Adplugin.Adself.Gestures.RotateGestureDetector/IOnRotateGestureListenerInvoker, AdPlugin\n" +
			"n_onRotateBegin:(F)V:GetOnRotateBegin_FHandler:PL.Tvn.Adplugin.Adself.Gestures.RotateGestureDetector/IOnRotateGestureListenerInvoker, AdPlugin\n" +
			"n_onRotateEnd:()V:GetOnRotateEndHandler:PL.Tvn.Adplugin.Adself.Gestures.RotateGestureDetector/IOnRotateGestureListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.Gestures.RotateGestureDetector+IOnRotateGestureListenerImplementor, AdPlugin", RotateGestureDetector_OnRotateGestureListenerImplementor.class, __md_methods);
	}


	public RotateGestureDetector_OnRotateGestureListenerImplementor ()
	{
		super ();
		// Every instance of this class activates a parameterless managed peer. A subclass peer
		// skips this and activates its own managed type.
		if (getClass () == RotateGestureDetector_OnRotateGestureListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.Gestures.RotateGestureDetector+IOnRotateGestureListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onRotate (float p0)
	{
		n_onRotate (p0);
	}

	private native void n_onRotate (float p0);


	public void onRotateBegin (float p0)
	{
		n_onRotateBegin (p0);
	}

	private native void n_onRotateBegin (float p0);


	/**
	 * Carries no value, so the managed side receives no final float with the end notification.
	 */
	public void onRotateEnd ()
	{
		n_onRotateEnd ();
	}

	private native void n_onRotateEnd ();

	private java.util.ArrayList refList;
	/**
	 * Duplicates are kept: each add appends, so an object added twice is held twice until the list
	 * is cleared.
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
