/*
 * Relays two no-argument drawing callbacks from Java into managed code. Each public method calls a
 * native method whose body the Mono runtime binds in the static initializer, so registration is
 * done before any instance can call through.
 */
package mono.pl.tvn.adplugin.adself.camera.core;

import mono.android.IGCUserPeer;

import pl.welravex.adplugin.adself.camera.core.TextureMovieEncoder;

public class TextureMovieEncoder_VideoDrawListenerImplementor
	implements
		IGCUserPeer,
		TextureMovieEncoder.VideoDrawListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_drawShapes:()V:GetDrawShapesHandler:PL.Tvn.Adplugin.Adself.Camera.Core.TextureMovieEncoder/IVideoDrawListenerInvoker, AdPlugin\n" +
			"n_initShapes:()V:GetInitShapesHandler:PL.Tvn.Adplugin.Adself.Camera.Core.TextureMovieEncoder/IVideoDrawListenerInvoker, AdPlugin\n" +
			"";
		// Binding must come before the first native call, because an unbound native method throws
		// UnsatisfiedLinkError when invoked.
		mono.android.Runtime.register ("PL.Tvn.Adplugin.Adself.Camera.Core.TextureMovieEncoder+IVideoDrawListenerImplementor, AdPlugin", TextureMovieEncoder_VideoDrawListenerImplementor.class, __md_methods);
	}


	public TextureMovieEncoder_VideoDrawListenerImplementor ()
	{
		super ();
		// The empty signature and empty array select the managed parameterless constructor. A
		// subclass peer skips this and activates its own managed type.
		if (getClass () == TextureMovieEncoder_VideoDrawListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Adplugin.Adself.Camera.Core.TextureMovieEncoder+IVideoDrawListenerImplementor, AdPlugin", "", this, new java.lang.Object[] {  });
	}


	public void drawShapes ()
	{
		n_drawShapes ();
	}

	private native void n_drawShapes ();


	public void initShapes ()
	{
		n_initShapes ();
	}

	private native void n_initShapes ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list without discarding it, so objects added earlier can be collected once
	 * nothing else holds them; before any add this does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
