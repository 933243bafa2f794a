/*
 * Java peer for the playlist listener with four callbacks: playlist click, next video, previous
 * video, and start of a video by String. Each forwards unchanged to a native registered in the
 * static block, and the constructor activates the managed peer only for an exact instance of this
 * class.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class PlaylistInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.PlaylistInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Only n_startVideo takes an argument: its "(Ljava/lang/String;)V" signature takes a
		// String. The other three take none.
		__md_methods = 
			"n_onPlaylistClicked:()V:GetOnPlaylistClickedHandler:PL.Tvn.Nuviplayer.Listener.IN.IPlaylistInListenerInvoker, NewNuviRelease\n" +
			"n_startNextVideo:()V:GetStartNextVideoHandler:PL.Tvn.Nuviplayer.Listener.IN.IPlaylistInListenerInvoker, NewNuviRelease\n" +
			"n_startPreviousVideo:()V:GetStartPreviousVideoHandler:PL.Tvn.Nuviplayer.Listener.IN.IPlaylistInListenerInvoker, NewNuviRelease\n" +
			"n_startVideo:(Ljava/lang/String;)V:GetStartVideo_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.IN.IPlaylistInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IPlaylistInListenerImplementor, NewNuviRelease", PlaylistInListenerImplementor.class, __md_methods);
	}


	public PlaylistInListenerImplementor ()
	{
		if (getClass () == PlaylistInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IPlaylistInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onPlaylistClicked ()
	{
		n_onPlaylistClicked ();
	}

	private native void n_onPlaylistClicked ();


	public void startNextVideo ()
	{
		n_startNextVideo ();
	}

	private native void n_startNextVideo ();


	public void startPreviousVideo ()
	{
		n_startPreviousVideo ();
	}

	private native void n_startPreviousVideo ();


	public void startVideo (java.lang.String p0)
	{
		// The String goes to managed code as given; an empty or null value is not filtered here.
		n_startVideo (p0);
	}

	private native void n_startVideo (java.lang.String p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list object, so later adds reuse it.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
