/*
 * Forwards playback-information events, such as format changes, bandwidth samples, buffering,
 * decoder setup, dropped frames and chunk loads, from Java to a managed Mono peer. Class loading
 * runs the static block, which registers one native entry per callback, and construction then
 * activates the peer. Each public method passes its arguments straight to its native counterpart.
 * The Java side does no filtering, ordering or buffering, so events reach the managed handler on
 * whichever thread made the call.
 */
package mono.pl.redcdn.player.players.interfaces;

public class InfoListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.players.interfaces.InfoListener
{
	public static final String __md_methods;
	static {
		// Signatures here must match the native declarations exactly. For example, onLoadCompleted
		// is (IJIILcom/google/android/exoplayer/chunk/Format;JJJJ)V, meaning int, long, int, int,
		// Format, then four longs, which is the parameter list at its declaration. A mismatch
		// leaves that native method unbound.
		__md_methods = 
			"n_onAudioFormatEnabled:(Lcom/google/android/exoplayer/chunk/Format;IJ)V:GetOnAudioFormatEnabled_Lcom_google_android_exoplayer_chunk_Format_IJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onAvailableRangeChanged:(ILcom/google/android/exoplayer/TimeRange;)V:GetOnAvailableRangeChanged_ILcom_google_android_exoplayer_TimeRange_Handler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onBandwidthSample:(IJJ)V:GetOnBandwidthSample_IJJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onBufferingUpdate:(I)V:GetOnBufferingUpdate_IHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDecoderInitialized:(Ljava/lang/String;JJ)V:GetOnDecoderInitialized_Ljava_lang_String_JJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDroppedFrames:(IJ)V:GetOnDroppedFrames_IJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onFramesCount:(JI)V:GetOnFramesCount_JIHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onInfo:(II)V:GetOnInfo_IIHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onLoadCompleted:(IJIILcom/google/android/exoplayer/chunk/Format;JJJJ)V:GetOnLoadCompleted_IJIILcom_google_android_exoplayer_chunk_Format_JJJJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onLoadStarted:(IJIILcom/google/android/exoplayer/chunk/Format;JJ)V:GetOnLoadStarted_IJIILcom_google_android_exoplayer_chunk_Format_JJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onVideoFormatEnabled:(Lcom/google/android/exoplayer/chunk/Format;IJ)V:GetOnVideoFormatEnabled_Lcom_google_android_exoplayer_chunk_Format_IJHandler:PL.Redcdn.Player.Players.Interfaces.IInfoListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		// Registration happens once per class load and must precede any native call, which the
		// static initializer guarantees.
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Interfaces.IInfoListenerImplementor, RedCdnPlayer.3.0", InfoListenerImplementor.class, __md_methods);
	}


	public InfoListenerImplementor ()
	{
		// Only the exact class triggers activation here; subclasses are left to create the peer
		// for their own type.
		if (getClass () == InfoListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Interfaces.IInfoListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onAudioFormatEnabled (com.google.android.exoplayer.chunk.Format p0, int p1, long p2)
	{
		n_onAudioFormatEnabled (p0, p1, p2);
	}

	private native void n_onAudioFormatEnabled (com.google.android.exoplayer.chunk.Format p0, int p1, long p2);


	public void onAvailableRangeChanged (int p0, com.google.android.exoplayer.TimeRange p1)
	{
		n_onAvailableRangeChanged (p0, p1);
	}

	private native void n_onAvailableRangeChanged (int p0, com.google.android.exoplayer.TimeRange p1);


	public void onBandwidthSample (int p0, long p1, long p2)
	{
		n_onBandwidthSample (p0, p1, p2);
	}

	private native void n_onBandwidthSample (int p0, long p1, long p2);


	public void onBufferingUpdate (int p0)
	{
		n_onBufferingUpdate (p0);
	}

	private native void n_onBufferingUpdate (int p0);


	public void onDecoderInitialized (java.lang.String p0, long p1, long p2)
	{
		n_onDecoderInitialized (p0, p1, p2);
	}

	private native void n_onDecoderInitialized (java.lang.String p0, long p1, long p2);


	public void onDroppedFrames (int p0, long p1)
	{
		n_onDroppedFrames (p0, p1);
	}

	private native void n_onDroppedFrames (int p0, long p1);


	/**
	 * Argument order differs from onDroppedFrames: this takes a long then an int, matching the
	 * (JI) signature, while onDroppedFrames takes an int then a long, matching (IJ). Swapping
	 * either would no longer match its registered entry.
	 */
	public void onFramesCount (long p0, int p1)
	{
		n_onFramesCount (p0, p1);
	}

	private native void n_onFramesCount (long p0, int p1);


	public void onInfo (int p0, int p1)
	{
		n_onInfo (p0, p1);
	}

	private native void n_onInfo (int p0, int p1);


	/**
	 * All nine values are forwarded positionally, so reordering parameters here requires the same
	 * change to the native declaration and its signature entry.
	 */
	public void onLoadCompleted (int p0, long p1, int p2, int p3, com.google.android.exoplayer.chunk.Format p4, long p5, long p6, long p7, long p8)
	{
		n_onLoadCompleted (p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	private native void n_onLoadCompleted (int p0, long p1, int p2, int p3, com.google.android.exoplayer.chunk.Format p4, long p5, long p6, long p7, long p8);


	/**
	 * It shares its first five parameters with onLoadCompleted but has only two trailing longs
	 * instead of four, and the registered signature reflects that difference.
	 */
	public void onLoadStarted (int p0, long p1, int p2, int p3, com.google.android.exoplayer.chunk.Format p4, long p5, long p6)
	{
		n_onLoadStarted (p0, p1, p2, p3, p4, p5, p6);
	}

	private native void n_onLoadStarted (int p0, long p1, int p2, int p3, com.google.android.exoplayer.chunk.Format p4, long p5, long p6);


	public void onVideoFormatEnabled (com.google.android.exoplayer.chunk.Format p0, int p1, long p2)
	{
		n_onVideoFormatEnabled (p0, p1, p2);
	}

	private native void n_onVideoFormatEnabled (com.google.android.exoplayer.chunk.Format p0, int p1, long p2);

	/**
	 * Kept reachable for the managed peer; null until monodroidAddReference first runs.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Empties the list without discarding it; called before any add, the null check makes it a
	 * no-op.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
