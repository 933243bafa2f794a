/*
 * Bridges Java callers of the playback-speed listener to managed code. The static block registers
 * this type and its native method table with mono.android.Runtime, the constructor activates the
 * paired managed object, and each interface method forwards straight to its native counterpart.
 * refList holds objects passed to monodroidAddReference until monodroidClearReferences empties it.
 */
package mono.pl.tvn.nuviplayer.ui.playback;

public class PlaybackSpeedListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.ui.playback.PlaybackSpeedListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-ended entry names a native method, its JNI signature, a handler getter and
		// the managed invoker type; the final empty string ends the table.
		__md_methods = 
			"n_decreasePlaybackSpeed:()V:GetDecreasePlaybackSpeedHandler:PL.Tvn.Nuviplayer.UI.Playback.IPlaybackSpeedListenerInvoker, NewNuviRelease\n" +
			"n_increasePlaybackSpeed:()V:GetIncreasePlaybackSpeedHandler:PL.Tvn.Nuviplayer.UI.Playback.IPlaybackSpeedListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.UI.Playback.IPlaybackSpeedListenerImplementor, NewNuviRelease", PlaybackSpeedListenerImplementor.class, __md_methods);
	}

	public PlaybackSpeedListenerImplementor ()
	{
		super ();
		// The managed peer is activated only when the object is exactly this class, so a subclass
		// skips this call.
		if (getClass () == PlaybackSpeedListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.UI.Playback.IPlaybackSpeedListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void decreasePlaybackSpeed ()
	{
		n_decreasePlaybackSpeed ();
	}

	private native void n_decreasePlaybackSpeed ();

	public void increasePlaybackSpeed ()
	{
		n_increasePlaybackSpeed ();
	}

	private native void n_increasePlaybackSpeed ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so an instance that never receives a reference never
		// allocates one.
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
