/*
 * Acts as the Java-side peer for an ads plugin controller listener and forwards each listener
 * callback to a managed .NET implementation through the Mono runtime. When the class loads, its
 * static block registers a table of native methods, so every private native n_ method resolves to
 * a managed handler. The constructor then activates the managed counterpart for this object. Each
 * public listener method passes its arguments unchanged to the matching n_ method. The refList
 * pair of methods keeps extra Java objects reachable from this peer until they are cleared.
 */
package mono.pl.tvn.nuviplayer.plugin.listener;

public class AdsPluginControllerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.plugin.listener.AdsPluginControllerListener
{
	/**
	 * Each newline-terminated entry has four colon-separated fields: the native method name, its
	 * JNI signature, the name of the managed handler getter, and the assembly-qualified managed
	 * invoker type. For example, the adTimeUpdate entry has signature (J)V, which means one long
	 * argument and a void return.
	 */
	public static final String __md_methods;
	static {
		// Every entry ends with a newline and the chain ends with an empty string, so adding or
		// removing a line leaves the separators intact.
		__md_methods = 
			"n_adActivated:()V:GetAdActivatedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adBackToVideo:(Ljava/lang/String;)V:GetAdBackToVideo_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adCompleted:()V:GetAdCompletedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adCompletedBlock:()V:GetAdCompletedBlockHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adDeactivated:()V:GetAdDeactivatedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adError:()V:GetAdErrorHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adInteractiveStatusChanged:(Ljava/lang/String;Ljava/lang/String;)V:GetAdInteractiveStatusChanged_Ljava_lang_String_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adMidrollBlockStarted:()V:GetAdMidrollBlockStartedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adMidrollStarted:()V:GetAdMidrollStartedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adModelSet:(Ljava/lang/String;)V:GetAdModelSet_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adPause:()V:GetAdPauseHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adPostrollBlockStarted:()V:GetAdPostrollBlockStartedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adPostrollStarted:()V:GetAdPostrollStartedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adPrerollBlockStarted:()V:GetAdPrerollBlockStartedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adPrerollStarted:()V:GetAdPrerollStartedHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adResume:()V:GetAdResumeHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adRetrieveVast:(Ljava/lang/String;)V:GetAdRetrieveVast_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adSendError:(Ljava/lang/String;)V:GetAdSendError_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adSendImpression:(Ljava/lang/String;)V:GetAdSendImpression_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adTimeUpdate:(J)V:GetAdTimeUpdate_JHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_adTimeout:()V:GetAdTimeoutHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_endAdSelf:()V:GetEndAdSelfHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_sendNewRelicAdData:(Ljava/lang/String;)V:GetSendNewRelicAdData_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_startAdIMA:(Ljava/lang/String;)V:GetStartAdIMA_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"n_startAdSelf:()V:GetStartAdSelfHandler:PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerInvoker, NewNuviRelease\n" +
			"";
		// Binds the native n_* methods to their managed handlers
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerImplementor, NewNuviRelease", AdsPluginControllerListenerImplementor.class, __md_methods);
	}


	/**
	 * Java code can build an instance directly, and the activation call below then creates and
	 * links the managed object.
	 */
	public AdsPluginControllerListenerImplementor ()
	{
		super ();
		// The empty signature and empty argument array tie this Java object to the managed type's
		// parameterless constructor. A subclass peer skips this and activates its own managed type.
		if (getClass () == AdsPluginControllerListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Plugin.Listener.IAdsPluginControllerListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Every public method in this class follows this pattern: it does no checks or conversion and
	 * only delegates to its native twin, so a null string argument reaches the managed handler as
	 * null.
	 */
	public void adActivated ()
	{
		n_adActivated ();
	}

	/**
	 * There is no Java body. The register call in the static block supplies the implementation by
	 * matching this name and signature against the n_adActivated entry, so renaming either side
	 * breaks the binding.
	 */
	private native void n_adActivated ();


	public void adBackToVideo (java.lang.String p0)
	{
		n_adBackToVideo (p0);
	}

	private native void n_adBackToVideo (java.lang.String p0);


	public void adCompleted ()
	{
		n_adCompleted ();
	}

	private native void n_adCompleted ();


	public void adCompletedBlock ()
	{
		n_adCompletedBlock ();
	}

	private native void n_adCompletedBlock ();


	public void adDeactivated ()
	{
		n_adDeactivated ();
	}

	private native void n_adDeactivated ();


	public void adError ()
	{
		n_adError ();
	}

	private native void n_adError ();


	/**
	 * The two strings keep their order, p0 then p1, which matches the
	 * (Ljava/lang/String;Ljava/lang/String;)V entry in the table.
	 */
	public void adInteractiveStatusChanged (java.lang.String p0, java.lang.String p1)
	{
		n_adInteractiveStatusChanged (p0, p1);
	}

	private native void n_adInteractiveStatusChanged (java.lang.String p0, java.lang.String p1);


	public void adMidrollBlockStarted ()
	{
		n_adMidrollBlockStarted ();
	}

	private native void n_adMidrollBlockStarted ();


	public void adMidrollStarted ()
	{
		n_adMidrollStarted ();
	}

	private native void n_adMidrollStarted ();


	/**
	 * Forwards the string unchanged, in line with the single-String signature registered for
	 * n_adModelSet.
	 */
	public void adModelSet (java.lang.String p0)
	{
		n_adModelSet (p0);
	}

	private native void n_adModelSet (java.lang.String p0);


	public void adPause ()
	{
		n_adPause ();
	}

	private native void n_adPause ();


	public void adPostrollBlockStarted ()
	{
		n_adPostrollBlockStarted ();
	}

	private native void n_adPostrollBlockStarted ();


	public void adPostrollStarted ()
	{
		n_adPostrollStarted ();
	}

	private native void n_adPostrollStarted ();


	public void adPrerollBlockStarted ()
	{
		n_adPrerollBlockStarted ();
	}

	private native void n_adPrerollBlockStarted ();


	public void adPrerollStarted ()
	{
		n_adPrerollStarted ();
	}

	private native void n_adPrerollStarted ();


	public void adResume ()
	{
		n_adResume ();
	}

	private native void n_adResume ();


	public void adRetrieveVast (java.lang.String p0)
	{
		n_adRetrieveVast (p0);
	}

	private native void n_adRetrieveVast (java.lang.String p0);


	public void adSendError (java.lang.String p0)
	{
		n_adSendError (p0);
	}

	private native void n_adSendError (java.lang.String p0);


	public void adSendImpression (java.lang.String p0)
	{
		n_adSendImpression (p0);
	}

	private native void n_adSendImpression (java.lang.String p0);


	/**
	 * The long value passes through with no unit conversion, and it maps to the J in the
	 * registered signature.
	 */
	public void adTimeUpdate (long p0)
	{
		n_adTimeUpdate (p0);
	}

	/**
	 * A change to this parameter type must also change the (J)V entry in the method table, or the
	 * native binding no longer matches.
	 */
	private native void n_adTimeUpdate (long p0);


	public void adTimeout ()
	{
		n_adTimeout ();
	}

	private native void n_adTimeout ();


	/**
	 * Takes no arguments and forwards the call as is, like startAdSelf below.
	 */
	public void endAdSelf ()
	{
		n_endAdSelf ();
	}

	private native void n_endAdSelf ();


	/**
	 * Forwards its string unchanged to the managed handler registered for n_sendNewRelicAdData.
	 */
	public void sendNewRelicAdData (java.lang.String p0)
	{
		n_sendNewRelicAdData (p0);
	}

	private native void n_sendNewRelicAdData (java.lang.String p0);


	/**
	 * The string goes to n_startAdIMA as given, with no parsing here.
	 */
	public void startAdIMA (java.lang.String p0)
	{
		n_startAdIMA (p0);
	}

	private native void n_startAdIMA (java.lang.String p0);


	/**
	 * Takes no arguments, matching the ()V signature registered for n_startAdSelf.
	 */
	public void startAdSelf ()
	{
		n_startAdSelf ();
	}

	private native void n_startAdSelf ();

	/**
	 * Stays null until the first call to monodroidAddReference, so a peer that never receives
	 * references allocates no list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use, then appends. Duplicates are kept, and every added object
	 * stays strongly reachable through this peer until monodroidClearReferences runs.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps the list object for reuse. If nothing was ever added, refList is
	 * still null and the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
