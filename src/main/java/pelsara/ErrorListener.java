/*
 * Implements a player error-output listener interface in Java. Every interface method passes its
 * arguments unchanged to a native twin, and the managed implementation of that twin is named in
 * the static table. Construction activates the managed peer when this exact class is instantiated.
 * refList holds Java references on that peer's behalf until they are cleared.
 */
package pelsara;

public class ErrorListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Unlike the adapter tables, each entry here ends with a fourth field. That field names
		// the managed invoker type for the interface, because these are interface methods rather
		// than overrides of a base class.
		__md_methods = 
			"n_dismissCurrentErrorDialogFragment:()V:GetDismissCurrentErrorDialogFragmentHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_handleError:(I[Ljava/lang/String;)V:GetHandleError_IarrayLjava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_handleError:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IZLpl/welravex/nuviplayer/listener/out/ui/ErrorOutListener$ErrorClickListener;[Ljava/lang/String;)V:GetHandleError2_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_IZLpl_welravex_nuviplayer_listener_out_ui_ErrorOutListener_ErrorClickListener_arrayLjava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_handleError:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;IZLpl/welravex/nuviplayer/listener/out/ui/ErrorOutListener$ErrorClickListener;[Ljava/lang/String;)V:GetHandleError_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_IZLpl_welravex_nuviplayer_listener_out_ui_ErrorOutListener_ErrorClickListener_arrayLjava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"n_resetLastErrorNumber:()V:GetResetLastErrorNumberHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.IErrorOutListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Controls.NuviPlayer.ErrorListener, TVNFakty.Droid", ErrorListener.class, __md_methods);
	}
	public ErrorListener ()
	{
		super ();
		if (getClass () == ErrorListener.class) {
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Controls.NuviPlayer.ErrorListener, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
		}
	}

	public void dismissCurrentErrorDialogFragment ()
	{
		n_dismissCurrentErrorDialogFragment ();
	}

	private native void n_dismissCurrentErrorDialogFragment ();


	public void handleError (int code, java.lang.String[] args)
	{
		n_handleError (code, args);
	}

	private native void n_handleError (int code, java.lang.String[] args);


	/**
	 * The three handleError overloads differ in how many text arguments come before the code and
	 * flag. Each forwards to the native overload with the same parameter list, so Java overload
	 * resolution alone picks the managed handler.
	 */
	public void handleError (java.lang.String firstText, java.lang.String secondText, java.lang.String thirdText, int code, boolean flag, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener clickListener, java.lang.String[] args)
	{
		n_handleError (firstText, secondText, thirdText, code, flag, clickListener, args);
	}

	private native void n_handleError (java.lang.String firstText, java.lang.String secondText, java.lang.String thirdText, int code, boolean flag, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener clickListener, java.lang.String[] args);


	public void handleError (java.lang.String firstText, java.lang.String secondText, java.lang.String thirdText, java.lang.String fourthText, java.lang.String fifthText, int code, boolean flag, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener clickListener, java.lang.String[] args)
	{
		n_handleError (firstText, secondText, thirdText, fourthText, fifthText, code, flag, clickListener, args);
	}

	private native void n_handleError (java.lang.String firstText, java.lang.String secondText, java.lang.String thirdText, java.lang.String fourthText, java.lang.String fifthText, int code, boolean flag, pl.welravex.nuviplayer.listener.out.ui.ErrorOutListener.ErrorClickListener clickListener, java.lang.String[] args);


	public void resetLastErrorNumber ()
	{
		n_resetLastErrorNumber ();
	}

	private native void n_resetLastErrorNumber ();

	/**
	 * Created on the first monodroidAddReference call. Objects stored here remain reachable from
	 * this listener until monodroidClearReferences empties the list, and clearing before any add
	 * does nothing because of the null check.
	 */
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
