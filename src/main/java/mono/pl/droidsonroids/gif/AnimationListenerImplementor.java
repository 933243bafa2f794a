/*
 * Forwards the animation-completed callback, with its int argument unchanged, to a managed peer
 * through a native method registered when the class loads. The constructor activates the managed
 * object.
 */
package mono.pl.droidsonroids.gif;

public class AnimationListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.droidsonroids.gif.AnimationListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onAnimationCompleted:(I)V:GetOnAnimationCompleted_IHandler:PL.Droidsonroids.Gif.IAnimationListenerInvoker, DroidsonroidsGif\n" +
			"";
		mono.android.Runtime.register ("PL.Droidsonroids.Gif.IAnimationListenerImplementor, DroidsonroidsGif", AnimationListenerImplementor.class, __md_methods);
	}


	public AnimationListenerImplementor ()
	{
		super ();
		if (getClass () == AnimationListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Droidsonroids.Gif.IAnimationListenerImplementor, DroidsonroidsGif", "", this, new java.lang.Object[] {  });
	}


	public void onAnimationCompleted (int p0)
	{
		n_onAnimationCompleted (p0);
	}

	private native void n_onAnimationCompleted (int p0);

	private java.util.ArrayList refList;
	/**
	 * Adds obj to a list created on first use, so obj stays reachable from Java while this peer
	 * is. Duplicates are kept as separate entries.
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
