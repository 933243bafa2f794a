/*
 * Relays placeholder updates from the Java listener interface to a managed object: each setter
 * calls a private native twin whose binding comes from the method table registered when the class
 * loads. The placeholder can arrive as a Drawable, a boxed Integer, a Uri or a visibility flag,
 * each through its own native method. The constructor pairs each instance with its managed peer
 * before any setter can run.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui.video;

public class PlaceholderOutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.video.PlaceholderOutListener
{
	public static final String __md_methods;
	static {
		// Signatures here use JNI descriptors, so the boxed Integer appears as Ljava/lang/Integer;
		// rather than I; changing setPlaceHolderImage to take an int would need this entry changed
		// to match.
		__md_methods = 
			"n_setPlaceHolderDrawable:(Landroid/graphics/drawable/Drawable;)V:GetSetPlaceHolderDrawable_Landroid_graphics_drawable_Drawable_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaceholderOutListenerInvoker, NewNuviRelease\n" +
			"n_setPlaceHolderImage:(Ljava/lang/Integer;)V:GetSetPlaceHolderImage_Ljava_lang_Integer_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaceholderOutListenerInvoker, NewNuviRelease\n" +
			"n_setPlaceHolderUri:(Landroid/net/Uri;)V:GetSetPlaceHolderUri_Landroid_net_Uri_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaceholderOutListenerInvoker, NewNuviRelease\n" +
			"n_setPlaceHolderVisibility:(Z)V:GetSetPlaceHolderVisibility_ZHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaceholderOutListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaceholderOutListenerImplementor, NewNuviRelease", PlaceholderOutListenerImplementor.class, __md_methods);
	}

	public PlaceholderOutListenerImplementor ()
	{
		// Every instance of this class is paired with a managed peer before any setter runs. A
		// subclass peer skips this and activates its own managed type.
		if (getClass () == PlaceholderOutListenerImplementor.class) {
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaceholderOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[0]);
		}
	}

	private native void n_setPlaceHolderDrawable (android.graphics.drawable.Drawable p0);

	public void setPlaceHolderDrawable (android.graphics.drawable.Drawable p0)
	{
		n_setPlaceHolderDrawable (p0);
	}

	private native void n_setPlaceHolderImage (java.lang.Integer p0);

	/**
	 * The argument stays a boxed Integer all the way to the native call, so a null value passes
	 * through without unboxing.
	 */
	public void setPlaceHolderImage (java.lang.Integer p0)
	{
		n_setPlaceHolderImage (p0);
	}

	private native void n_setPlaceHolderUri (android.net.Uri p0);

	public void setPlaceHolderUri (android.net.Uri p0)
	{
		n_setPlaceHolderUri (p0);
	}

	private native void n_setPlaceHolderVisibility (boolean p0);

	public void setPlaceHolderVisibility (boolean p0)
	{
		n_setPlaceHolderVisibility (p0);
	}

	private java.util.ArrayList refList;
	/**
	 * Lazily created reference list for the runtime's garbage collector bridge; objects added here
	 * stay strongly reachable from this peer until monodroidClearReferences empties it.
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
