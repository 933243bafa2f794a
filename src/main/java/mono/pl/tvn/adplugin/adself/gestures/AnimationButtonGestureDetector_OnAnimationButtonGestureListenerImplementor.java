/*
 * Relays three button gesture callbacks from Java into managed code. Each public callback passes
 * its arguments unchanged, nulls included, to a matching native method. The static initializer
 * binds those methods to managed handlers before any instance exists, and the constructor creates
 * the managed peer that receives the calls. The reference list lets that peer keep Java objects
 * reachable.
 */
package mono.pl.tvn.adplugin.adself.gestures;

import mono.android.IGCUserPeer;

import pl.welravex.adplugin.adself.gestures.AnimationButtonGestureDetector;

public class AnimationButtonGestureDetector_OnAnimationButtonGestureListenerImplementor
	implements
		IGCUserPeer,
		AnimationButtonGestureDetector.OnAnimationButtonGestureListener
{
	public static final String __md_methods;
	static {
		// The signatures show the two long-press callbacks taking a View and a Button, while the
		// single-tap callback takes only a Button; all return void, so managed handlers can hand
		// nothing back.
		__md_methods = 
			"n_onLongPress:(Landroid/view/View;Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnLongPress_Landroid_view_View_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.Gestures.AnimationButtonGestureDetector/IOnAnimationButtonGestureListenerInvoker, AdPlugin\n" +
			"n_onLongPressUp:(Landroid/view/View;Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnLongPressUp_Landroid_view_View_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.Gestures.AnimationButtonGestureDetector/IOnAnimationButtonGestureListenerInvoker, AdPlugin\n" +
			"n_onSingleTapUp:(Lpl/welravex/adoceanvastlib/model/adself/Button;)V:GetOnSingleTapUp_Lpl_welravex_adoceanvastlib_model_adself_Button_Handler:PL.Tvn.Adplugin.Adself.Gestures.AnimationButtonGestureDetector/IOnAnimationButtonGestureListenerInvoker, AdPlugin\n" +
			"";
		// Runs once per class load; the Class argument ties the method table to this class, so its
		// native methods resolve only after this call.
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.Gestures.AnimationButtonGestureDetector+IOnAnimationButtonGestureListenerImplementor, AdPlugin", AnimationButtonGestureDetector_OnAnimationButtonGestureListenerImplementor.class, __md_methods);
	}


	public AnimationButtonGestureDetector_OnAnimationButtonGestureListenerImplementor ()
	{
		super ();
		// The empty signature and empty argument array select the managed parameterless
		// constructor. A subclass peer skips this and activates its own managed type.
		if (getClass () == AnimationButtonGestureDetector_OnAnimationButtonGestureListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.Gestures.AnimationButtonGestureDetector+IOnAnimationButtonGestureListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void onLongPress (android.view.View p0, pl.welravex.adoceanvastlib.model.adself.Button p1)
	{
		n_onLongPress (p0, p1);
	}

	private native void n_onLongPress (android.view.View p0, pl.welravex.adoceanvastlib.model.adself.Button p1);


	public void onLongPressUp (android.view.View p0, pl.welravex.adoceanvastlib.model.adself.Button p1)
	{
		n_onLongPressUp (p0, p1);
	}

	private native void n_onLongPressUp (android.view.View p0, pl.welravex.adoceanvastlib.model.adself.Button p1);


	/**
	 * Unlike the long-press callbacks, no View is passed here, so the managed handler sees only
	 * the Button.
	 */
	public void onSingleTapUp (pl.welravex.adoceanvastlib.model.adself.Button p0)
	{
		n_onSingleTapUp (p0);
	}

	private native void n_onSingleTapUp (pl.welravex.adoceanvastlib.model.adself.Button p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list allocated; calling it before any monodroidAddReference is a no-op.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
