/*
 * Receives player error callbacks on the Java side and passes each one to a managed .NET peer
 * through the Mono for Android runtime. The static block registers the class and its native method
 * table with the runtime before any instance exists, and the constructor then activates the
 * managed peer. Each public listener method forwards its arguments unchanged to a matching private
 * native method, whose body comes from the handler named in the table. The reference list keeps
 * every object given to monodroidAddReference strongly reachable until monodroidClearReferences
 * empties it.
 */
package mono.pl.redcdn.player.players.interfaces;

public class InternalErrorListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.redcdn.player.players.interfaces.InternalErrorListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry has four colon-separated fields: the native method name,
		// its JNI signature, the managed handler getter, and the managed invoker type with its
		// assembly. The trailing empty string only closes the concatenation. Entry names and
		// signatures must match the native methods declared below.
		__md_methods = 
			"n_onAudioTrackInitializationError:(Lcom/google/android/exoplayer/audio/AudioTrack$InitializationException;)V:GetOnAudioTrackInitializationError_Lcom_google_android_exoplayer_audio_AudioTrack_InitializationException_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onAudioTrackWriteError:(Lcom/google/android/exoplayer/audio/AudioTrack$WriteException;)V:GetOnAudioTrackWriteError_Lcom_google_android_exoplayer_audio_AudioTrack_WriteException_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onCryptoError:(Landroid/media/MediaCodec$CryptoException;)V:GetOnCryptoError_Landroid_media_MediaCodec_CryptoException_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDecoderInitializationError:(Lcom/google/android/exoplayer/MediaCodecTrackRenderer$DecoderInitializationException;)V:GetOnDecoderInitializationError_Lcom_google_android_exoplayer_MediaCodecTrackRenderer_DecoderInitializationException_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onDrmSessionManagerError:(Ljava/lang/Exception;)V:GetOnDrmSessionManagerError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onLoadError:(ILjava/io/IOException;)V:GetOnLoadError_ILjava_io_IOException_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"n_onRendererInitializationError:(Ljava/lang/Exception;)V:GetOnRendererInitializationError_Ljava_lang_Exception_Handler:PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerInvoker, RedCdnPlayer.3.0\n" +
			"";
		// This runs once, when the class is initialized, so the native methods are registered
		// before the constructor or any callback can run.
		mono.android.Runtime.register ("PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerImplementor, RedCdnPlayer.3.0", InternalErrorListenerImplementor.class, __md_methods);
	}


	public InternalErrorListenerImplementor ()
	{
		super ();
		// The managed peer is activated with an empty constructor signature and no arguments. A
		// subclass peer skips this and activates its own managed type.
		if (getClass () == InternalErrorListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Redcdn.Player.Players.Interfaces.IInternalErrorListenerImplementor, RedCdnPlayer.3.0", "", this, new java.lang.Object[] {  });
	}


	public void onAudioTrackInitializationError (com.google.android.exoplayer.audio.AudioTrack.InitializationException p0)
	{
		// There is no Java-side filtering or null check, so a null exception argument reaches the
		// native method as is.
		n_onAudioTrackInitializationError (p0);
	}

	private native void n_onAudioTrackInitializationError (com.google.android.exoplayer.audio.AudioTrack.InitializationException p0);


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


	public void onDrmSessionManagerError (java.lang.Exception p0)
	{
		n_onDrmSessionManagerError (p0);
	}

	private native void n_onDrmSessionManagerError (java.lang.Exception p0);


	public void onLoadError (int p0, java.io.IOException p1)
	{
		// Both arguments go through in the same order, matching the signature in the table: an int
		// followed by an IOException.
		n_onLoadError (p0, p1);
	}

	private native void n_onLoadError (int p0, java.io.IOException p1);


	public void onRendererInitializationError (java.lang.Exception p0)
	{
		n_onRendererInitializationError (p0);
	}

	private native void n_onRendererInitializationError (java.lang.Exception p0);

	/**
	 * The list is created on the first add, so a peer that never receives references allocates no
	 * list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * This empties the list but keeps it allocated, and calling it before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
