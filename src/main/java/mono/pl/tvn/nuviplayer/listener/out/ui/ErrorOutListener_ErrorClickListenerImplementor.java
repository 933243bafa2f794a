/*
 * Forwards the two click-listener callbacks, onClick and onShow, to a managed object through
 * private native twins that the static block registers against a managed invoker type; the
 * constructor binds each instance to its peer, and refList holds references for the runtime's
 * garbage collector bridge.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui;

public class ErrorOutListener_ErrorClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener
{
	public static final String __md_methods;
	static {
		// Both entries take no arguments and return void, matching the ()V signature of the native
		// declarations below.
		__md_methods = 
			"n_onClick:()V:GetOnClickHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerErrorClickListenerInvoker, NewNuviRelease\n" +
			"n_onShow:()V:GetOnShowHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerErrorClickListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerErrorClickListenerImplementor, NewNuviRelease", ErrorOutListener_ErrorClickListenerImplementor.class, __md_methods);
	}

	public ErrorOutListener_ErrorClickListenerImplementor ()
	{
		// A managed peer is created on every construction of this class. A subclass peer skips this
		// and activates its own managed type.
		if (getClass () == ErrorOutListener_ErrorClickListenerImplementor.class) {
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerErrorClickListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[0]);
		}
	}

	private native void n_onClick ();

	public void onClick ()
	{
		n_onClick ();
	}

	private native void n_onShow ();

	public void onShow ()
	{
		n_onShow ();
	}

	private java.util.ArrayList refList;
	/**
	 * The list is created lazily and only cleared, never replaced, so added objects stay reachable
	 * from this peer until monodroidClearReferences runs.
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
