/*
 * Relays eight kinds of player error callbacks from Java to a managed .NET listener. The static
 * block registers one native method per callback with the Mono runtime when the class loads. Each
 * public onX method then forwards its arguments unchanged to its n_ counterpart, and the managed
 * side does the handling. The constructor binds the new object to its managed peer. refList holds
 * Java objects that the runtime wants kept reachable from this peer until it calls
 * monodroidClearReferences.
 */
package mono.pl.redcdn.player.players.exo;

import pl.redcdn.player.players.exo.ExtendedExoPlayer;

public class ExtendedExoPlayer_InternalErrorListenerImplementor
	implements
		mono.android.IGCUserPeer,
ExtendedExoPlayer.InternalErrorListener
{
	public static final String __md_methods;
	static {
		// Each entry names a native method declared below and gives its JNI signature. For
		// example, (IJJ)V is an int and two longs returning void, matching
		// n_onAudioTrackUnderrun(int, long, long), and (ILjava/io/IOException;)V matches
		// n_onLoadError(int, IOException).
		__md_methods = 
			"n_onAudioTrackInitializationError:(Lcom/google/android/exoplayer/audio/AudioTrack$InitializationException;)V:GetOnAudioTrackInitializationError_Lcom_google_android_exoplayer_audio_AudioTrack_InitializationException_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onAudioTrackUnderrun:(IJJ)V:GetOnAudioTrackUnderrun_IJJHandler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onAudioTrackWriteError:(Lcom/google/android/exoplayer/audio/AudioTrack$WriteException;)V:GetOnAudioTrackWriteError_Lcom_google_android_exoplayer_audio_AudioTrack_WriteException_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onCryptoError:(Landroid/media/MediaCodec$CryptoException;)V:GetOnCryptoError_Landroid_media_MediaCodec_CryptoException_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDecoderInitializationError:(Lcom/google/android/exoplayer/MediaCodecTrackRenderer$DecoderInitializationException;)V:GetOnDecoderInitializationError_Lcom_google_android_exoplayer_MediaCodecTrackRenderer_DecoderInitializationException_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDrmSessionManagerError:(Ljava/lang/Exception;)V:GetOnDrmSessionManagerError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onLoadError:(ILjava/io/IOException;)V:GetOnLoadError_ILjava_io_IOException_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onRendererInitializationError:(Ljava/lang/Exception;)V:GetOnRendererInitializationError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer/IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		// Registration pairs the managed implementor type and assembly name with this Java class
		// and the listed entries, and runs once, when the class is first initialized.
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+IInternalErrorListenerImplementor, RedCdnPlayer.3.0", ExtendedExoPlayer_InternalErrorListenerImplementor.class, __md_methods);
	}


	public ExtendedExoPlayer_InternalErrorListenerImplementor ()
	{
		super ();
		// Activate binds the new Java object to a managed instance with an empty signature and no
		// arguments. A subclass peer skips this and activates its own managed type.
		if (getClass () == ExtendedExoPlayer_InternalErrorListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Exo.ExtendedExoPlayer+IInternalErrorListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The Java side makes no check on the argument, so whatever exception arrives, null included,
	 * is handed straight to the native method.
	 */
	public void onAudioTrackInitializationError (com.google.android.exoplayer.audio.AudioTrack.InitializationException p0)
	{
		n_onAudioTrackInitializationError (p0);
	}

	private native void n_onAudioTrackInitializationError (com.google.android.exoplayer.audio.AudioTrack.InitializationException p0);


	/**
	 * The three primitives are passed by value and in the same order, with no range checks on the
	 * Java side.
	 */
	public void onAudioTrackUnderrun (int p0, long p1, long p2)
	{
		n_onAudioTrackUnderrun (p0, p1, p2);
	}

	private native void n_onAudioTrackUnderrun (int p0, long p1, long p2);


	public void onAudioTrackWriteError (com.google.android.exoplayer.audio.AudioTrack.WriteException p0)
	{
		n_onAudioTrackWriteError (p0);
	}

	private native void n_onAudioTrackWriteError (com.google.android.exoplayer.audio.AudioTrack.WriteException p0);


	public void onCryptoError (android.media.MediaCodec.CryptoException p0)
	{
		n_onCryptoError (p0);
	}

	private native void n_onCryptoError (android.media.MediaCodec.CryptoException p0);


	public void onDecoderInitializationError (com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException p0)
	{
		n_onDecoderInitializationError (p0);
	}

	private native void n_onDecoderInitializationError (com.google.android.exoplayer.MediaCodecTrackRenderer.DecoderInitializationException p0);


	/**
	 * This callback and onRendererInitializationError both take a plain Exception, so they share
	 * one JNI signature and differ only in method name.
	 */
	public void onDrmSessionManagerError (java.lang.Exception p0)
	{
		n_onDrmSessionManagerError (p0);
	}

	private native void n_onDrmSessionManagerError (java.lang.Exception p0);


	public void onLoadError (int p0, java.io.IOException p1)
	{
		n_onLoadError (p0, p1);
	}

	private native void n_onLoadError (int p0, java.io.IOException p1);


	public void onRendererInitializationError (java.lang.Exception p0)
	{
		n_onRendererInitializationError (p0);
	}

	private native void n_onRendererInitializationError (java.lang.Exception p0);

	/**
	 * Holds strong references on behalf of the runtime, keeping each added object reachable for as
	 * long as this peer is. An object added twice is stored as two entries.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing empties the list but keeps it allocated, and does nothing if no reference was ever
	 * added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
