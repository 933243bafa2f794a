package mono.pl.tvn.nuviplayer.listener.out.ui;

public class ScreenSizeChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.ScreenSizeChangeListener
{
	public static final String __md_methods;
	static {
		// There is a single entry. "(Z)V" means one boolean and no result, which must match
		// n_onScreenSizeChange.
		__md_methods = 
			"n_onScreenSizeChange:(Z)V:GetOnScreenSizeChange_ZHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IScreenSizeChangeListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.IScreenSizeChangeListenerImplementor, NewNuviRelease", ScreenSizeChangeListenerImplementor.class, __md_methods);
	}

	public ScreenSizeChangeListenerImplementor ()
	{
		// Each instance of this class gets its managed counterpart before any call can reach the
		// native method. A subclass peer skips this and activates its own managed type.
		if (getClass () == ScreenSizeChangeListenerImplementor.class) {
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.IScreenSizeChangeListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[0]);
		}
	}

	private native void n_onScreenSizeChange (boolean p0);

	public void onScreenSizeChange (boolean p0)
	{
		n_onScreenSizeChange (p0);
	}

	private java.util.ArrayList refList;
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
