/*
 * Bridges player plugin listener callbacks from Java into managed code running on the Mono
 * runtime. The static block registers every native method with a managed invoker type once, when
 * the class initializes, and the constructor pairs each new instance with a managed object. Each
 * public callback forwards its arguments unchanged to a private native counterpart, so all
 * handling happens on the managed side. The reference list holds strong references to objects
 * handed to it until they are cleared.
 */
package mono.pl.tvn.nuviplayer.plugin.listener;

public class VideoPluginControllerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.plugin.listener.VideoPluginControllerListener
{
	/**
	 * A newline-separated registration table. Each entry gives the Java-side native method name,
	 * its JNI signature, a handler getter name, then the managed invoker type and its assembly.
	 * The trailing empty string only closes the concatenation.
	 */
	public static final String __md_methods;
	static {
		// Entries must stay in step with the native declarations below, by both name and
		// signature. For example, "(IIF)V" is the int, int, float shape with a void return that
		// n_onVideoSizeChanged declares. A change on one side needs the same change on the other.
		__md_methods = 
			"n_onBandwidthChunkSample:(Ljava/lang/String;)V:GetOnBandwidthChunkSample_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onBuffering:()V:GetOnBufferingHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onBufferingEnded:()V:GetOnBufferingEndedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onContinueWatchingDialogClick:(I)V:GetOnContinueWatchingDialogClick_IHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onInternetConnectionActive:()V:GetOnInternetConnectionActiveHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onInternetConnectionError:()V:GetOnInternetConnectionErrorHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onPlaceholderClicked:()V:GetOnPlaceholderClickedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onPlayerSizeChanged:(Ljava/lang/Integer;Ljava/lang/Integer;)V:GetOnPlayerSizeChanged_Ljava_lang_Integer_Ljava_lang_Integer_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onPlaylistStateChange:(Lpl/welravex/nuviplayer/types/PlaylistState;)V:GetOnPlaylistStateChange_Lpl_welravex_nuviplayer_types_PlaylistState_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onStateChange:(I)V:GetOnStateChange_IHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onSurfaceReady:()V:GetOnSurfaceReadyHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onUp18DialogClicked:(Z)V:GetOnUp18DialogClicked_ZHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onVideoChanged:()V:GetOnVideoChangedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onVideoEnded:()V:GetOnVideoEndedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onVideoPrepared:()V:GetOnVideoPreparedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_onVideoSizeChanged:(IIF)V:GetOnVideoSizeChanged_IIFHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_playlistDownloaded:()V:GetPlaylistDownloadedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_runMidrollBreak:(Ljava/util/List;)V:GetRunMidrollBreak_Ljava_util_List_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_runPostrollBreak:()V:GetRunPostrollBreakHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_runPrerollBreak:()V:GetRunPrerollBreakHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_videoError:(Ljava/lang/Integer;Ljava/lang/String;)V:GetVideoError_Ljava_lang_Integer_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerInvoker, NewNuviRelease\n" +
			"";
		// Runs once at class initialization, before any instance can exist. Every native method is
		// therefore registered before a constructor or callback runs.
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerImplementor, NewNuviRelease", VideoPluginControllerListenerImplementor.class, __md_methods);
	}


	/**
	 * Class initialization, and with it registration, finishes before this body runs.
	 */
	public VideoPluginControllerListenerImplementor ()
	{
		// Activate pairs this object with the named managed type, using an empty signature and no
		// arguments. A subclass peer skips this and activates its own managed type.
		if (getClass () == VideoPluginControllerListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Plugin.Listener.IVideoPluginControllerListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}


	public void onBandwidthChunkSample (java.lang.String p0)
	{
		// The string is passed straight through, null included, because nothing on the Java side
		// checks it.
		n_onBandwidthChunkSample (p0);
	}

	/**
	 * Bound through the static block's registration entry that has the same name and signature.
	 */
	private native void n_onBandwidthChunkSample (java.lang.String p0);


	public void onBuffering ()
	{
		n_onBuffering ();
	}

	private native void n_onBuffering ();


	public void onBufferingEnded ()
	{
		n_onBufferingEnded ();
	}

	private native void n_onBufferingEnded ();


	public void onContinueWatchingDialogClick (int p0)
	{
		n_onContinueWatchingDialogClick (p0);
	}

	private native void n_onContinueWatchingDialogClick (int p0);


	public void onInternetConnectionActive ()
	{
		n_onInternetConnectionActive ();
	}

	private native void n_onInternetConnectionActive ();


	public void onInternetConnectionError ()
	{
		n_onInternetConnectionError ();
	}

	private native void n_onInternetConnectionError ();


	public void onPlaceholderClicked ()
	{
		n_onPlaceholderClicked ();
	}

	private native void n_onPlaceholderClicked ();


	/**
	 * Both sizes are boxed Integers and may be null. They reach the managed side as they are,
	 * unlike the primitive ints of onVideoSizeChanged.
	 */
	public void onPlayerSizeChanged (java.lang.Integer p0, java.lang.Integer p1)
	{
		n_onPlayerSizeChanged (p0, p1);
	}

	private native void n_onPlayerSizeChanged (java.lang.Integer p0, java.lang.Integer p1);


	public void onPlaylistStateChange (pl.welravex.nuviplayer.types.PlaylistState p0)
	{
		n_onPlaylistStateChange (p0);
	}

	private native void n_onPlaylistStateChange (pl.welravex.nuviplayer.types.PlaylistState p0);


	public void onStateChange (int p0)
	{
		// The state is a plain int. Nothing here restricts its range or maps it to a type.
		n_onStateChange (p0);
	}

	private native void n_onStateChange (int p0);


	public void onSurfaceReady ()
	{
		n_onSurfaceReady ();
	}

	private native void n_onSurfaceReady ();


	public void onUp18DialogClicked (boolean p0)
	{
		// The boolean carries the dialog choice unchanged to managed code.
		n_onUp18DialogClicked (p0);
	}

	private native void n_onUp18DialogClicked (boolean p0);


	public void onVideoChanged ()
	{
		n_onVideoChanged ();
	}

	private native void n_onVideoChanged ();


	public void onVideoEnded ()
	{
		n_onVideoEnded ();
	}

	private native void n_onVideoEnded ();


	public void onVideoPrepared ()
	{
		n_onVideoPrepared ();
	}

	private native void n_onVideoPrepared ();


	public void onVideoSizeChanged (int p0, int p1, float p2)
	{
		// Width-like and height-like ints plus a float travel as primitives, so they can never be
		// null here.
		n_onVideoSizeChanged (p0, p1, p2);
	}

	private native void n_onVideoSizeChanged (int p0, int p1, float p2);


	public void playlistDownloaded ()
	{
		n_playlistDownloaded ();
	}

	private native void n_playlistDownloaded ();


	public void runMidrollBreak (java.util.List p0)
	{
		// The list is raw and untyped. Neither its elements nor its emptiness are checked before
		// it crosses over.
		n_runMidrollBreak (p0);
	}

	private native void n_runMidrollBreak (java.util.List p0);


	public void runPostrollBreak ()
	{
		n_runPostrollBreak ();
	}

	private native void n_runPostrollBreak ();


	public void runPrerollBreak ()
	{
		n_runPrerollBreak ();
	}

	private native void n_runPrerollBreak ();


	public void videoError (java.lang.Integer p0, java.lang.String p1)
	{
		// The error code is a boxed Integer, so a null code arrives unchanged alongside the
		// message.
		n_videoError (p0, p1);
	}

	private native void n_videoError (java.lang.Integer p0, java.lang.String p1);

	/**
	 * Stays null until the first add. While this object is reachable, the list keeps every added
	 * object reachable too.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created lazily, so an instance that never receives a reference never
		// allocates one.
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Duplicates are kept. Adding the same object twice stores it twice, and both entries stay
		// until a clear.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Calling clear before any add is a no-op. The list is emptied rather than discarded, so
		// later adds reuse it.
		if (refList != null)
			refList.clear ();
	}
}
