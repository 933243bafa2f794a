/*
 * Java peer for the sleep-mode listener: onSleepMode takes no arguments and calls a native that
 * the static block binds to a managed handler. The constructor activates the managed peer for an
 * exact instance.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class SleepModeInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.SleepModeInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// A single "()V" entry, meaning no arguments and no return value.
		__md_methods = 
			"n_onSleepMode:()V:GetOnSleepModeHandler:PL.Tvn.Nuviplayer.Listener.IN.ISleepModeInListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.ISleepModeInListenerImplementor, NewNuviRelease", SleepModeInListenerImplementor.class, __md_methods);
	}


	public SleepModeInListenerImplementor ()
	{
		if (getClass () == SleepModeInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.ISleepModeInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void onSleepMode ()
	{
		n_onSleepMode ();
	}

	private native void n_onSleepMode ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clears only when a list exists, so calling this before any add does nothing.
		if (refList != null)
			refList.clear ();
	}
}
