/*
 * Forwards nine player callbacks from Java to a managed peer: bitrate, DRM key loading, errors,
 * playback start and end, state, URL and video size. Each public method passes its arguments
 * unchanged to a matching private native method, and the static block registers all nine with the
 * Mono runtime when the class loads. The constructor activates the managed object, and refList
 * keeps Java objects reachable for the runtime.
 */
package mono.pl.redcdn.player;

public class RedCDNPlayerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.RedCDNPlayerListener
{
	public static final String __md_methods;
	static {
		// Each entry names the JNI signature its native method must match. For example,
		// (Ljava/lang/String;ILjava/lang/String;)V matches onUrl's string, int and string
		// parameters and its void return.
		__md_methods = 
			"n_onBitrateChanged:(I)V:GetOnBitrateChanged_IHandler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDrmKeysLoadError:(Ljava/lang/Exception;)V:GetOnDrmKeysLoadError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDrmKeysLoaded:()V:GetOnDrmKeysLoadedHandler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onError:(Lpl/redcdn/player/models/PlaybackError;)V:GetOnError_Lpl_redcdn_player_models_PlaybackError_Handler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onPlaybackEnd:()V:GetOnPlaybackEndHandler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onPlaybackStarted:()V:GetOnPlaybackStartedHandler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onStateChange:(I)V:GetOnStateChange_IHandler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onUrl:(Ljava/lang/String;ILjava/lang/String;)V:GetOnUrl_Ljava_lang_String_ILjava_lang_String_Handler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onVideoSizeChanged:(IIF)V:GetOnVideoSizeChanged_IIFHandler:PL.Redcdn.Player.IRedCDNPlayerListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		// The static initializer runs once, when the class is initialized, so the table is
		// registered before any constructor or callback on this class executes.
		mono.android.Runtime.register ("PL.Redcdn.Player.IRedCDNPlayerListenerImplementor, RedCdnPlayer.3.0", RedCDNPlayerListenerImplementor.class, __md_methods);
	}


	public RedCDNPlayerListenerImplementor ()
	{
		super ();
		// Activation runs only for an exact instance of this class. It passes an empty constructor
		// signature and no arguments.
		if (getClass () == RedCDNPlayerListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.IRedCDNPlayerListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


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


	public void onError (pl.redcdn.player.models.PlaybackError p0)
	{
		n_onError (p0);
	}

	private native void n_onError (pl.redcdn.player.models.PlaybackError p0);


	public void onPlaybackEnd ()
	{
		n_onPlaybackEnd ();
	}

	private native void n_onPlaybackEnd ();


	public void onPlaybackStarted ()
	{
		n_onPlaybackStarted ();
	}

	private native void n_onPlaybackStarted ();


	public void onStateChange (int p0)
	{
		n_onStateChange (p0);
	}

	private native void n_onStateChange (int p0);


	public void onUrl (java.lang.String p0, int p1, java.lang.String p2)
	{
		n_onUrl (p0, p1, p2);
	}

	private native void n_onUrl (java.lang.String p0, int p1, java.lang.String p2);


	/**
	 * Under the IIF signature, the two ints and the float pass through unchanged in the order p0,
	 * p1, p2.
	 */
	public void onVideoSizeChanged (int p0, int p1, float p2)
	{
		n_onVideoSizeChanged (p0, p1, p2);
	}

	private native void n_onVideoSizeChanged (int p0, int p1, float p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * If no reference was ever added, refList is null and the call does nothing. Otherwise the
	 * list is emptied but kept.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
