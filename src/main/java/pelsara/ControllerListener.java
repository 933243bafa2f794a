/*
 * Passes player events from Java into a managed Mono implementation. The class implements
 * NuviListener and MigrationNuviListener, and each listener method only calls a private native
 * method with the same name prefixed n_. The static initializer registers the class with the Mono
 * runtime, along with a table that binds every n_ method to a managed handler, so the natives work
 * only after class initialization has finished. The constructors attach a managed peer, optionally
 * built with an SsNuviView. The IGCUserPeer methods hold Java objects in a list until they are
 * cleared, which keeps them reachable from this peer.
 */
package pelsara;

import crc64c983302462c8f75c.SsNuviView;

import android.graphics.Bitmap;

import com.facebook.FacebookCallback;

import java.io.File;
import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

import pl.welravex.adoceanvastlib.model.MaterialData;
import pl.welravex.nuviplayer.listener.out.MigrationNuviListener;
import pl.welravex.nuviplayer.listener.out.NuviListener;
import pl.welravex.nuviplayer.types.NotSupportedType;
import pl.welravex.nuviplayer.utils.ConcurrentArrayList;
import pl.welravex.requestlib.type.InternetSpeed;

public class ControllerListener
	extends java.lang.Object
	implements
		IGCUserPeer,
		NuviListener,
		MigrationNuviListener
{

	/**
	 * Registration table with one newline-terminated entry per native method, in four
	 * colon-separated parts: the Java method name, its JNI signature, the managed getter that
	 * supplies the handler, and the managed invoker type and assembly. Entries for both listener
	 * interfaces share this one string. For example, n_onPlayerSeek:(JI)V declares a long and then
	 * an int argument, returning void.
	 */
	public static final String __md_methods;
	static {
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
			"n_getMaterialData:()Lpl/welravex/adoceanvastlib/model/MaterialData;:GetGetMaterialDataHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_onAdError:(Ljava/lang/String;)V:GetOnAdError_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_onAdShareContent:(Landroid/graphics/Bitmap;Lcom/facebook/FacebookCallback;)V:GetOnAdShareContent_Landroid_graphics_Bitmap_Lcom_facebook_FacebookCallback_Handler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_onAdShareVideoContent:(Ljava/io/File;Lcom/facebook/FacebookCallback;)V:GetOnAdShareVideoContent_Ljava_io_File_Lcom_facebook_FacebookCallback_Handler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_onBackToVideo:(Z)V:GetOnBackToVideo_ZHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_onRetrieveVast:(Ljava/lang/String;)V:GetOnRetrieveVast_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_onSurfaceReady:()V:GetOnSurfaceReadyHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_runMidrollBreak:(Lpl/welravex/nuviplayer/utils/ConcurrentArrayList;)V:GetRunMidrollBreak_Lpl_welravex_nuviplayer_utils_ConcurrentArrayList_Handler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_runPostrollBreak:()V:GetRunPostrollBreakHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_runPrerollBreak:()V:GetRunPrerollBreakHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_startNextVideo:()V:GetStartNextVideoHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_startPreviousVideo:()V:GetStartPreviousVideoHandler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"n_startVideoById:(Ljava/lang/String;)V:GetStartVideoById_Ljava_lang_String_Handler:PL.Tvn.Nuviplayer.Listener.Out.IMigrationNuviListenerInvoker, NewNuviRelease\n" +
			"";
		// Runs once, when the class is initialized, and binds the n_ natives listed in
		// __md_methods to their handlers. If it throws, class initialization fails and the class
		// cannot be used. The first argument names the managed type and assembly that back this
		// Java class.
		mono.android.Runtime.register ("TVNFakty.Droid.Controls.NuviPlayer.ControllerListener, TVNFakty.Droid", ControllerListener.class, __md_methods);
	}


	/**
	 * The empty signature string and empty argument array select the managed constructor that
	 * takes no parameters.
	 */
	public ControllerListener ()
	{
		super ();
		// Every instance of this class activates a managed peer. A subclass peer skips this and
		// activates its own managed type.
		if (getClass () == ControllerListener.class)
			TypeManager.Activate ("TVNFakty.Droid.Controls.NuviPlayer.ControllerListener, TVNFakty.Droid", "", this, new java.lang.Object[] {  });
	}

	/**
	 * The second string names the managed parameter type, and view is the single argument, so the
	 * managed constructor is built with this SsNuviView.
	 */
	public ControllerListener (SsNuviView view)
	{
		super ();
		// Same subclass check as the parameterless constructor: a subclass activates its own
		// managed type instead of this one.
		if (getClass () == ControllerListener.class)
			TypeManager.Activate ("TVNFakty.Droid.Controls.NuviPlayer.ControllerListener, TVNFakty.Droid", "TVNFakty.Droid.Controls.SsNuviView, TVNFakty.Droid", this, new java.lang.Object[] { view });
	}


	// Each callback forwards to its managed implementation through the registered native method.
	@Override
	public void onBuffering ()
	{
		n_onBuffering ();
	}


	@Override
	public void onBufferingEnded ()
	{
		n_onBufferingEnded ();
	}


	@Override
	public void onContinueWatchingDialogClick (boolean continueWatching, long position)
	{
		// The table entry (ZJ)V must match this boolean-then-long parameter order, or the binding
		// no longer lines up.
		n_onContinueWatchingDialogClick (continueWatching, position);
	}


	@Override
	public void onDrmError (int errorCode)
	{
		// The DRM error code is passed through as a plain int and is not checked or mapped here.
		n_onDrmError (errorCode);
	}


	@Override
	public void onFpsMeterCount (float fps)
	{
		n_onFpsMeterCount (fps);
	}


	@Override
	public void onInternetConnectionActive ()
	{
		n_onInternetConnectionActive ();
	}


	@Override
	public void onInternetConnectionError ()
	{
		n_onInternetConnectionError ();
	}


	@Override
	public void onInternetConnectionSpeedChanged (InternetSpeed speed)
	{
		// InternetSpeed is passed as an object reference, matching the
		// Lpl/welravex/requestlib/type/InternetSpeed; part of its table signature.
		n_onInternetConnectionSpeedChanged (speed);
	}


	@Override
	public void onLicenseVerificationFailed ()
	{
		n_onLicenseVerificationFailed ();
	}


	@Override
	public void onNotSupportedInfo (NotSupportedType type)
	{
		n_onNotSupportedInfo (type);
	}


	@Override
	public void onPlayerSeek (long position, int seekType)
	{
		// Signature (JI)V: position is the long and seekType the int, in that order.
		n_onPlayerSeek (position, seekType);
	}


	@Override
	public void onPlaylistEnded ()
	{
		n_onPlaylistEnded ();
	}


	@Override
	public void onRenewalUrlAccessTokenExpired ()
	{
		n_onRenewalUrlAccessTokenExpired ();
	}


	@Override
	public void onRootCheckError ()
	{
		n_onRootCheckError ();
	}


	@Override
	public void onSeekingCompleted (long position)
	{
		// The seek position travels as a long, so the full range reaches the handler without
		// narrowing.
		n_onSeekingCompleted (position);
	}


	@Override
	public void onSeekingStarted (long position)
	{
		n_onSeekingStarted (position);
	}


	@Override
	public void onSignalEmitted ()
	{
		n_onSignalEmitted ();
	}


	@Override
	public void onVideoCasted ()
	{
		n_onVideoCasted ();
	}


	@Override
	public void onVideoEnded ()
	{
		n_onVideoEnded ();
	}


	@Override
	public void onVideoError (Exception error)
	{
		// The exception is handed over as an argument, not thrown, by this method.
		n_onVideoError (error);
	}


	@Override
	public void onVideoPaused ()
	{
		n_onVideoPaused ();
	}


	@Override
	public void onVideoPrepared ()
	{
		n_onVideoPrepared ();
	}


	@Override
	public void onVideoResumed ()
	{
		n_onVideoResumed ();
	}


	@Override
	public void onVideoStarted ()
	{
		n_onVideoStarted ();
	}


	@Override
	public MaterialData getMaterialData ()
	{
		// The only listener method that returns a value; whatever the managed handler returns,
		// including null, is passed back unchanged.
		return n_getMaterialData ();
	}


	@Override
	public void onAdError (String message)
	{
		n_onAdError (message);
	}


	@Override
	public void onAdShareContent (Bitmap bitmap, FacebookCallback callback)
	{
		// The table lists Bitmap before FacebookCallback, so this argument order has to match both
		// the entry and n_onAdShareContent.
		n_onAdShareContent (bitmap, callback);
	}


	@Override
	public void onAdShareVideoContent (File file, FacebookCallback callback)
	{
		// Same pattern as onAdShareContent, but with a File; its signature entry names
		// java/io/File in the first position.
		n_onAdShareVideoContent (file, callback);
	}


	@Override
	public void onBackToVideo (boolean backToVideo)
	{
		n_onBackToVideo (backToVideo);
	}


	@Override
	public void onRetrieveVast (String vast)
	{
		// The VAST string is passed straight through, with no parsing or null check on the Java
		// side.
		n_onRetrieveVast (vast);
	}


	@Override
	public void onSurfaceReady ()
	{
		n_onSurfaceReady ();
	}


	@Override
	public void runMidrollBreak (ConcurrentArrayList list)
	{
		// The ConcurrentArrayList is passed as a single object argument, matching the
		// Lpl/welravex/nuviplayer/utils/ConcurrentArrayList; signature.
		n_runMidrollBreak (list);
	}


	@Override
	public void runPostrollBreak ()
	{
		n_runPostrollBreak ();
	}


	@Override
	public void runPrerollBreak ()
	{
		n_runPrerollBreak ();
	}


	@Override
	public void startNextVideo ()
	{
		n_startNextVideo ();
	}


	@Override
	public void startPreviousVideo ()
	{
		n_startPreviousVideo ();
	}


	@Override
	public void startVideoById (String videoId)
	{
		// The video id string is forwarded as given; any validation is left to the managed
		// handler.
		n_startVideoById (videoId);
	}

	/**
	 * Created lazily on the first monodroidAddReference call, so it stays null for peers that
	 * never receive a reference. Both methods below check for null before using it.
	 */
	private ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Without this check, the first add would dereference a null list.
		if (refList == null)
			refList = new ArrayList ();
		// Duplicates are kept: adding the same object twice stores it twice, until the next clear.
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing keeps the list for reuse. When no reference was ever added, the list is still
		// null and there is nothing to clear.
		if (refList != null)
			refList.clear ();
	}

	/**
	 * Native declarations have no Java body. Each one is resolved through its __md_methods entry,
	 * and a call to one with no bound implementation fails with UnsatisfiedLinkError.
	 */
	private native MaterialData n_getMaterialData ();

	private native void n_onAdError (String message);

	private native void n_onAdShareContent (Bitmap bitmap, FacebookCallback callback);

	private native void n_onAdShareVideoContent (File file, FacebookCallback callback);

	private native void n_onBackToVideo (boolean backToVideo);

	private native void n_onBuffering ();

	private native void n_onBufferingEnded ();

	private native void n_onContinueWatchingDialogClick (boolean continueWatching, long position);

	private native void n_onDrmError (int errorCode);

	private native void n_onFpsMeterCount (float fps);

	private native void n_onInternetConnectionActive ();

	private native void n_onInternetConnectionError ();

	private native void n_onInternetConnectionSpeedChanged (InternetSpeed speed);

	private native void n_onLicenseVerificationFailed ();

	private native void n_onNotSupportedInfo (NotSupportedType type);

	/**
	 * The parameter types here must stay in step with the table's JNI signature (JI)V. Changing
	 * one without the other breaks the binding.
	 */
	private native void n_onPlayerSeek (long position, int seekType);

	private native void n_onPlaylistEnded ();

	private native void n_onRenewalUrlAccessTokenExpired ();

	private native void n_onRetrieveVast (String vast);

	private native void n_onRootCheckError ();

	private native void n_onSeekingCompleted (long position);

	private native void n_onSeekingStarted (long position);

	private native void n_onSignalEmitted ();

	private native void n_onSurfaceReady ();

	private native void n_onVideoCasted ();

	private native void n_onVideoEnded ();

	private native void n_onVideoError (Exception error);

	private native void n_onVideoPaused ();

	private native void n_onVideoPrepared ();

	private native void n_onVideoResumed ();

	private native void n_onVideoStarted ();

	/**
	 * Declares ConcurrentArrayList, which its table entry references under the
	 * pl/welravex/nuviplayer/utils package.
	 */
	private native void n_runMidrollBreak (ConcurrentArrayList list);

	private native void n_runPostrollBreak ();

	private native void n_runPrerollBreak ();

	private native void n_startNextVideo ();

	private native void n_startPreviousVideo ();

	/**
	 * This is the last native in the table. Adding a listener method needs a new entry in
	 * __md_methods as well as a declaration here.
	 */
	private native void n_startVideoById (String videoId);
}
