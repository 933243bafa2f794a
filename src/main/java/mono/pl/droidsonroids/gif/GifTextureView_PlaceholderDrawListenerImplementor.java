/*
 * Lets managed code draw a texture view's placeholder. onDrawPlaceholder hands the Canvas to a
 * native method that the static block registers, and construction activates the managed peer.
 */
package mono.pl.droidsonroids.gif;

public class GifTextureView_PlaceholderDrawListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.droidsonroids.gif.GifTextureView.PlaceholderDrawListener
{
	public static final String __md_methods;
	static {
		// The entry's JNI signature takes an android.graphics.Canvas and returns void, matching
		// onDrawPlaceholder.
		__md_methods = 
			"n_onDrawPlaceholder:(Landroid/graphics/Canvas;)V:GetOnDrawPlaceholder_Landroid_graphics_Canvas_Handler:PL.Droidsonroids.Gif.GifTextureView/IPlaceholderDrawListenerInvoker, DroidsonroidsGif\n" +
			"";
		mono.android.Runtime.register ("PL.Droidsonroids.Gif.GifTextureView+IPlaceholderDrawListenerImplementor, DroidsonroidsGif", GifTextureView_PlaceholderDrawListenerImplementor.class, __md_methods);
	}


	public GifTextureView_PlaceholderDrawListenerImplementor ()
	{
		super ();
		// Activation is skipped for subclasses, because the check compares the exact runtime
		// class.
		if (getClass () == GifTextureView_PlaceholderDrawListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Droidsonroids.Gif.GifTextureView+IPlaceholderDrawListenerImplementor, DroidsonroidsGif", "", this, new java.lang.Object[] {  });
	}


	public void onDrawPlaceholder (android.graphics.Canvas p0)
	{
		n_onDrawPlaceholder (p0);
	}

	private native void n_onDrawPlaceholder (android.graphics.Canvas p0);

	/**
	 * Holds the objects added through monodroidAddReference and stays null until the first add.
	 */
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
