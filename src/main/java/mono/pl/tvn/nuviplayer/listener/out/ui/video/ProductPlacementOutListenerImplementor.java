/*
 * Bridges a Java listener interface to a managed implementation in the Mono runtime. Each
 * interface method passes its arguments unchanged to a native method, and the static block binds
 * that native method to a managed handler. The constructor activates the managed peer object. The
 * reference list keeps Java objects reachable on the managed side's behalf until it is cleared.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui.video;

public class ProductPlacementOutListenerImplementor implements
		mono.android.IGCUserPeer, pl.welravex.nuviplayer.listener.out.ui.video.ProductPlacementOutListener {
	/** @hide */
	public static final String __md_methods;

	// Registers the native method bindings with the Mono runtime.
	static {
		// Each entry holds four parts separated by colons: method name, JNI signature, handler
		// name, and managed type with assembly. Each entry ends with a newline, and an empty
		// string closes the list.
		__md_methods = "n_checkIfRunProductPlacement:(Lpl/welravex/nuviplayer/video/NuviModel;Ljava/util/Queue;IZZ)V:GetCheckIfRunProductPlacement_Lpl_welravex_nuviplayer_video_NuviModel_Ljava_util_Queue_IZZHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IProductPlacementOutListenerInvoker, NewNuviRelease\n" +
			"n_setProductPlacementImagesConfig:(Lpl/welravex/nuviplayer/types/ProductPlacementImagesConfig;)V:GetSetProductPlacementImagesConfig_Lpl_welravex_nuviplayer_types_ProductPlacementImagesConfig_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IProductPlacementOutListenerInvoker, NewNuviRelease\n" +
			"";
		// The native methods stay unbound until this registration runs, so it is done in the class
		// initializer, ahead of any constructor or forwarded call.
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IProductPlacementOutListenerImplementor, NewNuviRelease", ProductPlacementOutListenerImplementor.class, __md_methods);
	}

	public ProductPlacementOutListenerImplementor () {mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IProductPlacementOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });}
	private native void n_checkIfRunProductPlacement (pl.welravex.nuviplayer.video.NuviModel p0, java.util.Queue p1, int p2, boolean p3, boolean p4);

	@Override
	public void checkIfRunProductPlacement (pl.welravex.nuviplayer.video.NuviModel p0, java.util.Queue p1, int p2, boolean p3, boolean p4)
	{
		n_checkIfRunProductPlacement (p0, p1, p2, p3, p4);
	}

	private native void n_setProductPlacementImagesConfig (pl.welravex.nuviplayer.types.ProductPlacementImagesConfig p0);

	@Override
	public void setProductPlacementImagesConfig (pl.welravex.nuviplayer.types.ProductPlacementImagesConfig p0)
	{
		n_setProductPlacementImagesConfig (p0);
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
