/*
 * Forwards playlist events from the Java listener interface to a managed object: each public
 * method calls a private native twin bound, when the class loads, through the method table in the
 * static block. startPlaylistView carries the activity, the player control, a raw List and the
 * movie Info across in one call, while the other two methods pass a single flag or Info. The
 * constructor binds each instance to its managed peer, and refList keeps references for the
 * runtime's garbage collector bridge.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui.video;

public class PlaylistOutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.video.PlaylistOutListener
{
	public static final String __md_methods;
	static {
		// The nested MediaPlayerControl type appears with a dollar sign in its JNI descriptor, as
		// in android/widget/MediaController$MediaPlayerControl, while the Java declarations use a
		// dot.
		__md_methods = 
			"n_setDisableNextEpisodeSkip:(Z)V:GetSetDisableNextEpisodeSkip_ZHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaylistOutListenerInvoker, NewNuviRelease\n" +
			"n_setMovieInfo:(Lpl/welravex/nuviplayer/video/playlist/movie/Info;)V:GetSetMovieInfo_Lpl_welravex_nuviplayer_video_playlist_movie_Info_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaylistOutListenerInvoker, NewNuviRelease\n" +
			"n_startPlaylistView:(Landroidx/appcompat/app/AppCompatActivity;Landroid/widget/MediaController$MediaPlayerControl;Ljava/util/List;Lpl/welravex/nuviplayer/video/playlist/movie/Info;)V:GetStartPlaylistView_Landroidx_appcompat_app_AppCompatActivity_Landroid_widget_MediaController_MediaPlayerControl_Ljava_util_List_Lpl_welravex_nuviplayer_video_playlist_movie_Info_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaylistOutListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaylistOutListenerImplementor, NewNuviRelease", PlaylistOutListenerImplementor.class, __md_methods);
	}

	public PlaylistOutListenerImplementor ()
	{
		// Construction of this class activates the managed peer. A subclass peer skips this and
		// activates its own managed type.
		if (getClass () == PlaylistOutListenerImplementor.class) {
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IPlaylistOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[0]);
		}
	}

	private native void n_setDisableNextEpisodeSkip (boolean p0);

	public void setDisableNextEpisodeSkip (boolean p0)
	{
		n_setDisableNextEpisodeSkip (p0);
	}

	private native void n_setMovieInfo (pl.welravex.nuviplayer.video.playlist.movie.Info p0);

	public void setMovieInfo (pl.welravex.nuviplayer.video.playlist.movie.Info p0)
	{
		n_setMovieInfo (p0);
	}

	/**
	 * The List is untyped, so no element type reaches the managed side through the signature; only
	 * Ljava/util/List; is registered.
	 */
	private native void n_startPlaylistView (androidx.appcompat.app.AppCompatActivity p0, android.widget.MediaController.MediaPlayerControl p1, java.util.List p2, pl.welravex.nuviplayer.video.playlist.movie.Info p3);

	public void startPlaylistView (androidx.appcompat.app.AppCompatActivity p0, android.widget.MediaController.MediaPlayerControl p1, java.util.List p2, pl.welravex.nuviplayer.video.playlist.movie.Info p3)
	{
		n_startPlaylistView (p0, p1, p2, p3);
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it; the null check covers a call before any reference was added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
