/*
 * Relays the NuviListener callbacks overridden here from Java to a managed peer through the Mono
 * runtime. The static block registers the class with a table that pairs every private native n_
 * method with a managed handler, the constructor creates the managed counterpart, and each public
 * override passes its arguments in order to its native twin. No Java-side state is kept except
 * refList, which only the two monodroid reference methods touch.
 */
package mono.pl.tvn.nuviplayer.listener.out;

public class NuviListenerImplementor
	implements
		mono.android.IGCUserPeer,
pl.welravex.nuviplayer.listener.out.NuviListener
{


	public static final String __md_methods;
	// Binds the Java callbacks to their managed handlers
	static {
		// Each entry gives native name, JNI signature, handler getter and invoker type with
		// assembly, joined by colons and ended by a newline. Object parameters appear as L...;
		// descriptors, for example Lpl/welravex/requestlib/type/InternetSpeed; for
		// onInternetConnectionSpeedChanged, and the trailing empty string closes the
		// concatenation.
		__md_methods = 
			"n_onBuffering:()V:GetOnBufferingHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onBufferingEnded:()V:GetOnBufferingEndedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onContinueWatchingDialogClick:(ZJ)V:GetOnContinueWatchingDialogClick_ZJHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onDrmError:(I)V:GetOnDrmError_IHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onFpsMeterCount:(F)V:GetOnFpsMeterCount_FHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onInternetConnectionActive:()V:GetOnInternetConnectionActiveHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onInternetConnectionError:()V:GetOnInternetConnectionErrorHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onInternetConnectionSpeedChanged:(Lpl/welravex/requestlib/type/InternetSpeed;)V:GetOnInternetConnectionSpeedChanged_Lpl_welravex_requestlib_type_InternetSpeed_Handler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onLicenseVerificationFailed:()V:GetOnLicenseVerificationFailedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onNotSupportedInfo:(Lpl/welravex/nuviplayer/types/NotSupportedType;)V:GetOnNotSupportedInfo_Lpl_welravex_nuviplayer_types_NotSupportedType_Handler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onPlayerSeek:(JI)V:GetOnPlayerSeek_JIHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onPlaylistEnded:()V:GetOnPlaylistEndedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onRenewalUrlAccessTokenExpired:()V:GetOnRenewalUrlAccessTokenExpiredHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onRootCheckError:()V:GetOnRootCheckErrorHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onSeekingCompleted:(J)V:GetOnSeekingCompleted_JHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onSeekingStarted:(J)V:GetOnSeekingStarted_JHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onSignalEmitted:()V:GetOnSignalEmittedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoCasted:()V:GetOnVideoCastedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoEnded:()V:GetOnVideoEndedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoError:(Ljava/lang/Exception;)V:GetOnVideoError_Ljava_lang_Exception_Handler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoPaused:()V:GetOnVideoPausedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoPrepared:()V:GetOnVideoPreparedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoResumed:()V:GetOnVideoResumedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"n_onVideoStarted:()V:GetOnVideoStartedHandler:PL.Tvn.Nuviplayer.Listener.Out.INuviListenerInvoker, NewNuviRelease\n" +
			"";
		// Runs once when the class initializes, so the table is in place before any instance is
		// created or any callback arrives.
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.INuviListenerImplementor, NewNuviRelease", NuviListenerImplementor.class, __md_methods);
	}


	public NuviListenerImplementor ()
	{
		super ();
		// Each new instance of this class creates its managed counterpart with an empty argument
		// list. A subclass peer skips this and activates its own managed type.
		if (getClass () == NuviListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.INuviListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	/**
	 * Like every override below, this does no work in Java; the event goes straight to the native
	 * method registered under the same name.
	 */
	@Override
	public void onBuffering ()
	{
		n_onBuffering ();
	}

	private native void n_onBuffering ();


	@Override
	public void onBufferingEnded ()
	{
		n_onBufferingEnded ();
	}

	private native void n_onBufferingEnded ();


	/**
	 * Signature (ZJ)V: the boolean comes first and the long second, and the call keeps that order
	 * when forwarding.
	 */
	@Override
	public void onContinueWatchingDialogClick (boolean p0, long p1)




	{
		n_onContinueWatchingDialogClick (p0, p1);
	}

	private native void n_onContinueWatchingDialogClick (boolean p0, long p1);


	/**
	 * Listed as (I)V in the table: the int is passed through as is, without being checked or
	 * mapped here.
	 */
	@Override
	public void onDrmError (int p0)



	{
		n_onDrmError (p0);
	}

	private native void n_onDrmError (int p0);


	/**
	 * Listed as (F)V: the float goes through unchanged.
	 */
	@Override
	public void onFpsMeterCount (float p0)



	{
		n_onFpsMeterCount (p0);
	}

	private native void n_onFpsMeterCount (float p0);


	@Override
	public void onInternetConnectionActive ()
	{
		n_onInternetConnectionActive ();
	}

	private native void n_onInternetConnectionActive ();


	@Override
	public void onInternetConnectionError ()
	{
		n_onInternetConnectionError ();
	}

	private native void n_onInternetConnectionError ();


	/**
	 * The InternetSpeed object is passed as a Java reference; a null argument is forwarded
	 * unchanged since nothing here checks it.
	 */
	@Override
	public void onInternetConnectionSpeedChanged (pl.welravex.requestlib.type.InternetSpeed p0)



	{
		n_onInternetConnectionSpeedChanged (p0);
	}

	private native void n_onInternetConnectionSpeedChanged (pl.welravex.requestlib.type.InternetSpeed p0);


	@Override
	public void onLicenseVerificationFailed ()
	{
		n_onLicenseVerificationFailed ();
	}

	private native void n_onLicenseVerificationFailed ();


	@Override
	public void onNotSupportedInfo (pl.welravex.nuviplayer.types.NotSupportedType p0)



	{
		n_onNotSupportedInfo (p0);
	}

	private native void n_onNotSupportedInfo (pl.welravex.nuviplayer.types.NotSupportedType p0);


	/**
	 * Listed as (JI)V: a long followed by an int, forwarded in that order.
	 */
	@Override
	public void onPlayerSeek (long p0, int p1)




	{
		n_onPlayerSeek (p0, p1);
	}

	private native void n_onPlayerSeek (long p0, int p1);


	@Override
	public void onPlaylistEnded ()
	{
		n_onPlaylistEnded ();
	}

	private native void n_onPlaylistEnded ();


	@Override
	public void onRenewalUrlAccessTokenExpired ()
	{
		n_onRenewalUrlAccessTokenExpired ();
	}

	private native void n_onRenewalUrlAccessTokenExpired ();


	@Override
	public void onRootCheckError ()
	{
		n_onRootCheckError ();
	}

	private native void n_onRootCheckError ();


	/**
	 * This and onSeekingStarted each carry one long, (J)V, matching the entries of the same names
	 * in VideoSeekingInListenerImplementor.
	 */
	@Override
	public void onSeekingCompleted (long p0)



	{
		n_onSeekingCompleted (p0);
	}

	private native void n_onSeekingCompleted (long p0);


	@Override
	public void onSeekingStarted (long p0)



	{
		n_onSeekingStarted (p0);
	}

	private native void n_onSeekingStarted (long p0);


	@Override
	public void onSignalEmitted ()
	{
		n_onSignalEmitted ();
	}

	private native void n_onSignalEmitted ();


	@Override
	public void onVideoCasted ()
	{
		n_onVideoCasted ();
	}

	private native void n_onVideoCasted ();


	@Override
	public void onVideoEnded ()
	{
		n_onVideoEnded ();
	}

	private native void n_onVideoEnded ();


	/**
	 * The exception is passed as an ordinary argument and is not thrown here.
	 */
	@Override
	public void onVideoError (java.lang.Exception p0)



	{
		n_onVideoError (p0);
	}

	private native void n_onVideoError (java.lang.Exception p0);


	@Override
	public void onVideoPaused ()
	{
		n_onVideoPaused ();
	}

	private native void n_onVideoPaused ();


	@Override
	public void onVideoPrepared ()
	{
		n_onVideoPrepared ();
	}

	private native void n_onVideoPrepared ();


	@Override
	public void onVideoResumed ()
	{
		n_onVideoResumed ();
	}

	private native void n_onVideoResumed ();


	@Override
	public void onVideoStarted ()
	{
		n_onVideoStarted ();
	}

	/**
	 * Last entry of the table; like the other n_ methods it has no Java body and is resolved
	 * through the registration in the static block.
	 */
	private native void n_onVideoStarted ();

	/**
	 * Holds references handed in through monodroidAddReference; it stays null until the first add,
	 * so a peer that never receives one allocates no list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Appends without checking, so duplicates and null are both kept; the list only grows until
	 * cleared.
	 */
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list but keeps it; before any add, refList is null and the call does nothing.
	 */
	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
