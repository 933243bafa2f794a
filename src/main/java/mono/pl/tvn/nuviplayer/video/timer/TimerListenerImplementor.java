/*
 * Forwards timer-expiry callbacks from Java to managed code: the static block registers the single
 * native method with mono.android.Runtime, the constructor activates the managed peer, and
 * onTimerExpired hands its arguments to the native method.
 */
package mono.pl.tvn.nuviplayer.video.timer;

public class TimerListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.video.timer.TimerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onTimerExpired:(Ljava/lang/String;J)V:GetOnTimerExpired_Ljava_lang_String_JHandler:PL.Tvn.Nuviplayer.Video.Timer.ITimerListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Video.Timer.ITimerListenerImplementor, NewNuviRelease", TimerListenerImplementor.class, __md_methods);
	}

	public TimerListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, not for subclasses.
		if (getClass () == TimerListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Video.Timer.ITimerListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onTimerExpired (java.lang.String p0, long p1)
	{
		// Both arguments pass through unchanged, with no check for a null string.
		n_onTimerExpired (p0, p1);
	}

	private native void n_onTimerExpired (java.lang.String p0, long p1);

	private java.util.ArrayList refList;
	/**
	 * Objects added here stay reachable until monodroidClearReferences runs.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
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
