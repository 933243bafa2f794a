/*
 * Relays media player callbacks (completion, error, prepared and seek completed) from Java to
 * managed code. The static block registers all four native methods with mono.android.Runtime
 * before any instance exists, the constructor activates the managed peer, and each public callback
 * forwards directly to its native method. refList holds objects added through
 * monodroidAddReference until monodroidClearReferences clears them.
 */
package mono.pl.tvn.nuviplayer.video.view.widget;

public class CustomMediaPlayer_MediaPlayerListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.video.view.widget.CustomMediaPlayer.MediaPlayerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The invoker type in each entry separates the nested type with '/', while the registered
		// type name below uses '+'.
		__md_methods = 
			"n_onCompletion:()V:GetOnCompletionHandler:PL.Tvn.Nuviplayer.Video.View.Widget.CustomMediaPlayer/IMediaPlayerListenerInvoker, NewNuviRelease\n" +
			"n_onError:(Ljava/lang/Exception;)V:GetOnError_Ljava_lang_Exception_Handler:PL.Tvn.Nuviplayer.Video.View.Widget.CustomMediaPlayer/IMediaPlayerListenerInvoker, NewNuviRelease\n" +
			"n_onPrepared:()V:GetOnPreparedHandler:PL.Tvn.Nuviplayer.Video.View.Widget.CustomMediaPlayer/IMediaPlayerListenerInvoker, NewNuviRelease\n" +
			"n_onSeekCompleted:()V:GetOnSeekCompletedHandler:PL.Tvn.Nuviplayer.Video.View.Widget.CustomMediaPlayer/IMediaPlayerListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Video.View.Widget.CustomMediaPlayer+IMediaPlayerListenerImplementor, NewNuviRelease", CustomMediaPlayer_MediaPlayerListenerImplementor.class, __md_methods);
	}

	public CustomMediaPlayer_MediaPlayerListenerImplementor ()
	{
		super ();
		// Only an object of exactly this class triggers activation here; subclasses skip it.
		if (getClass () == CustomMediaPlayer_MediaPlayerListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Video.View.Widget.CustomMediaPlayer+IMediaPlayerListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onCompletion ()
	{
		n_onCompletion ();
	}

	private native void n_onCompletion ();

	public void onError (java.lang.Exception p0)
	{
		// The exception object is passed on as is, with no wrapping or null check.
		n_onError (p0);
	}

	private native void n_onError (java.lang.Exception p0);

	public void onPrepared ()
	{
		n_onPrepared ();
	}

	private native void n_onPrepared ();

	public void onSeekCompleted ()
	{
		n_onSeekCompleted ();
	}

	private native void n_onSeekCompleted ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily on the first added reference.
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
