/*
 * Bridges core player callbacks from Java into a managed Mono peer object. Loading the class runs
 * the static block, which registers this class's native methods with the Mono runtime. The
 * constructor then activates the managed peer, and each CoreListener callback hands its arguments
 * unchanged to a private native twin implemented on the managed side. The reference list lets the
 * peer keep Java objects reachable for as long as it needs them.
 */
package mono.pl.redcdn.player.players.interfaces;

public class CoreListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.players.interfaces.CoreListener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry holds colon-separated fields: the native method name, its
		// JNI signature, the managed getter that supplies the handler, and the managed invoker
		// type. Adding a callback needs both a native declaration below and a matching entry here,
		// or that native method has no implementation bound to it.
		__md_methods = 
			"n_onAvailableRangeChanged:(ILcom/google/android/exoplayer/TimeRange;)V:GetOnAvailableRangeChanged_ILcom_google_android_exoplayer_TimeRange_Handler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onBitrateChanged:(I)V:GetOnBitrateChanged_IHandler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDrmKeysLoadError:(Ljava/lang/Exception;)V:GetOnDrmKeysLoadError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDrmKeysLoaded:()V:GetOnDrmKeysLoadedHandler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onError:(Ljava/lang/Exception;)V:GetOnError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onManifest:(Lcom/google/android/exoplayer/dash/mpd/MediaPresentationDescription;)V:GetOnManifest_Lcom_google_android_exoplayer_dash_mpd_MediaPresentationDescription_Handler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onManifestError:(Ljava/io/IOException;)V:GetOnManifestError_Ljava_io_IOException_Handler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onStateChanged:(ZI)V:GetOnStateChanged_ZIHandler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onVideoSizeChanged:(IIF)V:GetOnVideoSizeChanged_IIFHandler:PL.Redcdn.Player.Players.Interfaces.ICoreListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		// Binds the listed native methods of this class to the named managed type; it runs once,
		// when the class is first loaded.
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Interfaces.ICoreListenerImplementor, RedCdnPlayer.3.0", CoreListenerImplementor.class, __md_methods);
	}


	public CoreListenerImplementor ()
	{
		// Activation runs only when this exact class is instantiated. A Java subclass skips it
		// here, so the peer is created for the concrete type rather than for this base.
		if (getClass () == CoreListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Interfaces.ICoreListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Every public callback below follows the same pattern: no checks, no state, just a direct
	 * call into the managed implementation with the same arguments in the same order.
	 */
	public void onAvailableRangeChanged (int p0, com.google.android.exoplayer.TimeRange p1)
	{
		n_onAvailableRangeChanged (p0, p1);
	}

	private native void n_onAvailableRangeChanged (int p0, com.google.android.exoplayer.TimeRange p1);


	public void onBitrateChanged (int p0)
	{
		n_onBitrateChanged (p0);
	}

	private native void n_onBitrateChanged (int p0);


	public void onDrmKeysLoadError (java.lang.Exception p0)
	{
		n_onDrmKeysLoadError (p0);
	}

	private native void n_onDrmKeysLoadError (java.lang.Exception p0);


	public void onDrmKeysLoaded ()
	{
		n_onDrmKeysLoaded ();
	}

	private native void n_onDrmKeysLoaded ();


	public void onError (java.lang.Exception p0)
	{
		n_onError (p0);
	}

	private native void n_onError (java.lang.Exception p0);


	public void onManifest (com.google.android.exoplayer.dash.mpd.MediaPresentationDescription p0)
	{
		n_onManifest (p0);
	}

	private native void n_onManifest (com.google.android.exoplayer.dash.mpd.MediaPresentationDescription p0);


	public void onManifestError (java.io.IOException p0)
	{
		n_onManifestError (p0);
	}

	private native void n_onManifestError (java.io.IOException p0);


	public void onStateChanged (boolean p0, int p1)
	{
		n_onStateChanged (p0, p1);
	}

	private native void n_onStateChanged (boolean p0, int p1);


	public void onVideoSizeChanged (int p0, int p1, float p2)
	{
		n_onVideoSizeChanged (p0, p1, p2);
	}

	private native void n_onVideoSizeChanged (int p0, int p1, float p2);

	/**
	 * Holds Java objects on behalf of the managed peer; it stays null until the first reference is
	 * added, so instances that never use it allocate nothing.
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
		// Clearing empties the list but keeps it allocated; calling this before any add does
		// nothing because of the null check.
		if (refList != null)
			refList.clear ();
	}
}
