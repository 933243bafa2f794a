/*
 * Passes every call on the Java error listener interface to a managed object: each public method
 * calls a private native twin with its arguments unchanged, and the runtime links those twins to
 * managed handlers through the table registered in the static block. Class loading runs that
 * registration before any instance exists, and the constructor then pairs each new instance with
 * its managed peer. refList and the two monodroid methods hold object references for the runtime's
 * garbage collector bridge, not for the listener logic.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui;

public class ErrorOutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener
{
	public static final String __md_methods;
	static {
		// Each line names a native method, its JNI signature, the managed handler getter and the
		// invoker type with its assembly, separated by colons; for example (I[Ljava/lang/String;)V
		// reads as an int and a String array returning void.
		__md_methods = 
			"n_dismissCurrentErrorDialogFragment:()V:GetDismissCurrentErrorDialogFragmentHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_handleError:(I[Ljava/lang/String;)V:GetHandleError_IarrayLjava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_handleError:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IZLpl/welravex/nuviplayer/listener/out/ui/ErrorOutListener$ErrorClickListener;[Ljava/lang/String;)V:GetHandleError2_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_IZLpl_welravex_nuviplayer_listener_out_ui_ErrorOutListener_ErrorClickListener_arrayLjava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_handleError:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IZLpl/welravex/nuviplayer/listener/out/ui/ErrorOutListener$ErrorClickListener;[Ljava/lang/String;)V:GetHandleError_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_IZLpl_welravex_nuviplayer_listener_out_ui_ErrorOutListener_ErrorClickListener_arrayLjava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_resetLastErrorNumber:()V:GetResetLastErrorNumberHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"";
		// Every entry above must match a native declaration below in name and signature, since
		// registration binds them by that pair.
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerImplementor, NewNuviRelease", ErrorOutListenerImplementor.class, __md_methods);
	}

	public ErrorOutListenerImplementor ()
	{
		// The empty signature and empty argument array select the parameterless managed
		// constructor. A subclass peer skips this and activates its own managed type.
		if (getClass () == ErrorOutListenerImplementor.class) {
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[0]);
		}
	}

	private native void n_dismissCurrentErrorDialogFragment ();

	public void dismissCurrentErrorDialogFragment ()
	{
		n_dismissCurrentErrorDialogFragment ();
	}

	private native void n_handleError (int p0, java.lang.String[] p1);

	public void handleError (int p0, java.lang.String[] p1)
	{
		n_handleError (p0, p1);
	}

	/**
	 * The three handleError overloads share one native name, so only their JNI signatures tell
	 * them apart; each needs its own table line with a distinct handler getter, as
	 * GetHandleError2_ shows for this seven-argument form.
	 */
	private native void n_handleError (java.lang.String p0, java.lang.String p1, java.lang.String p2, int p3, boolean p4, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener p5, java.lang.String[] p6);

	public void handleError (java.lang.String p0, java.lang.String p1, java.lang.String p2, int p3, boolean p4, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener p5, java.lang.String[] p6)
	{
		n_handleError (p0, p1, p2, p3, p4, p5, p6);
	}

	private native void n_handleError (java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, int p5, boolean p6, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener p7, java.lang.String[] p8);

	public void handleError (java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, int p5, boolean p6, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener p7, java.lang.String[] p8)
	{
		n_handleError (p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	private native void n_resetLastErrorNumber ();

	public void resetLastErrorNumber ()
	{
		n_resetLastErrorNumber ();
	}

	/**
	 * Created on first use, so a peer that never receives a reference allocates no list; entries
	 * stay strongly reachable from this object until cleared.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Keeps the emptied list for reuse; the null check covers a clear that arrives before any add.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
