/*
 * Passes the one switchDisplayMode callback from Java into a managed peer object through the Mono
 * runtime. Class initialization registers the type with its native method table, the constructor
 * activates the managed counterpart, and each call hands its boolean unchanged to
 * n_switchDisplayMode.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class Video360InListenerImplementor
	implements
		mono.android.IGCUserPeer,
pl.welravex.nuviplayer.listener.in.Video360InListener
{


	public static final String __md_methods;
	// Binds the Java callbacks to their managed handlers
	static {
		__md_methods = 
			"n_switchDisplayMode:(Z)V:GetSwitchDisplayMode_ZHandler:PL.Tvn.Nuviplayer.Listener.IN.IVideo360InListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.IVideo360InListenerImplementor, NewNuviRelease", Video360InListenerImplementor.class, __md_methods);
	}


	public Video360InListenerImplementor ()
	{
		super ();
		if (getClass () == Video360InListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.IVideo360InListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	@Override
	public void switchDisplayMode (boolean p0)



	{
		n_switchDisplayMode (p0);
	}

	private native void n_switchDisplayMode (boolean p0);

	/**
	 * Created on first add; monodroidClearReferences empties it but keeps the list, so later adds
	 * reuse it.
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
