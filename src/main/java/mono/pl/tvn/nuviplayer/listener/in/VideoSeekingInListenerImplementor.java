/*
 * Relays three seeking callbacks from Java to a managed peer through the Mono runtime.
 * Registration in the static block ties each private native n_ method to a managed handler, the
 * constructor creates the managed counterpart, and each public override forwards its argument, if
 * any, straight to the matching native method with no Java-side logic.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class VideoSeekingInListenerImplementor
	implements
		mono.android.IGCUserPeer,
pl.welravex.nuviplayer.listener.in.VideoSeekingInListener
{


	public static final String __md_methods;
	// Binds the Java callbacks to their managed handlers
	static {
		// Each entry reads native name, JNI signature, handler getter and invoker type with
		// assembly, separated by colons and ended by a newline; (J)V takes one long and returns
		// nothing, ()V takes nothing.
		__md_methods = 
			"n_onSeekingCompleted:(J)V:GetOnSeekingCompleted_JHandler:PL.Tvn.Nuviplayer.Listener.IN.IVideoSeekingInListenerInvoker, NewNuviRelease\n" +
			"n_onSeekingReverted:()V:GetOnSeekingRevertedHandler:PL.Tvn.Nuviplayer.Listener.IN.IVideoSeekingInListenerInvoker, NewNuviRelease\n" +
			"n_onSeekingStarted:(J)V:GetOnSeekingStarted_JHandler:PL.Tvn.Nuviplayer.Listener.IN.IVideoSeekingInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IVideoSeekingInListenerImplementor, NewNuviRelease", VideoSeekingInListenerImplementor.class, __md_methods);
	}


	public VideoSeekingInListenerImplementor ()
	{
		super ();
		// The managed peer is activated with no arguments. A subclass peer skips this and activates
		// its own managed type.
		if (getClass () == VideoSeekingInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IVideoSeekingInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	@Override
	public void onSeekingCompleted (long p0)



	{
		n_onSeekingCompleted (p0);
	}

	private native void n_onSeekingCompleted (long p0);


	@Override
	public void onSeekingReverted ()
	{
		n_onSeekingReverted ();
	}

	private native void n_onSeekingReverted ();


	@Override
	public void onSeekingStarted (long p0)



	{
		n_onSeekingStarted (p0);
	}

	private native void n_onSeekingStarted (long p0);

	/**
	 * Filled lazily by monodroidAddReference and emptied in place by monodroidClearReferences.
	 */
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
