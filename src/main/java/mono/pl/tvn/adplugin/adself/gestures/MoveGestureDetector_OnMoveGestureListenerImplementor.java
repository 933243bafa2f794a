/*
 * Relays move gesture callbacks from Java into managed code. Begin, move and end each forward
 * their two float arguments unchanged to a native method that the static initializer binds to a
 * managed handler. The constructor creates the managed peer, and the reference list keeps Java
 * objects alive for it.
 */
package mono.pl.tvn.adplugin.adself.gestures;

import mono.android.IGCUserPeer;

import pl.welravex.adplugin.adself.gestures.MoveGestureDetector;

public class MoveGestureDetector_OnMoveGestureListenerImplementor
	implements
		IGCUserPeer,
		MoveGestureDetector.OnMoveGestureListener
{
	public static final String __md_methods;
	static {
		// All three entries share the signature (FF)V, meaning two floats and no result, which
		// must agree with the native declarations below.
		__md_methods = 
			"n_onMove:(FF)V:GetOnMove_FFHandler:PL.Tvn.Adplugin.Adself.Gestures.MoveGestureDetector/IOnMoveGestureListenerInvoker, AdPlugin\n" +
			"n_onMoveBegin:(FF)V:GetOnMoveBegin_FFHandler:PL.Tvn.Adplugin.Adself.Gestures.MoveGestureDetector/IOnMoveGestureListenerInvoker, AdPlugin\n" +
			"n_onMoveEnd:(FF)V:GetOnMoveEnd_FFHandler:PL.Tvn.Adplugin.Adself.Gestures.MoveGestureDetector/IOnMoveGestureListenerInvoker, AdPlugin\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.Gestures.MoveGestureDetector+IOnMoveGestureListenerImplementor, AdPlugin", MoveGestureDetector_OnMoveGestureListenerImplementor.class, __md_methods);
	}


	public MoveGestureDetector_OnMoveGestureListenerImplementor ()
	{
		super ();
		// The managed peer is activated with no constructor arguments. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == MoveGestureDetector_OnMoveGestureListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.Gestures.MoveGestureDetector+IOnMoveGestureListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onMove (float p0, float p1)
	{
		n_onMove (p0, p1);
	}

	private native void n_onMove (float p0, float p1);


	/**
	 * Passes the floats in the same order they were received; nothing is checked or converted on
	 * this side.
	 */
	public void onMoveBegin (float p0, float p1)
	{
		n_onMoveBegin (p0, p1);
	}

	private native void n_onMoveBegin (float p0, float p1);


	public void onMoveEnd (float p0, float p1)
	{
		n_onMoveEnd (p0, p1);
	}

	private native void n_onMoveEnd (float p0, float p1);

	private java.util.ArrayList refList;
	/**
	 * The list starts null and is allocated by the first add, so peers that never store references
	 * allocate nothing.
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
