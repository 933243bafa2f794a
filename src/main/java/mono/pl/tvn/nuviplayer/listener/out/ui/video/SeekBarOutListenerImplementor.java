/*
 * Forwards seekbar calls from Java to a managed implementation through the Mono runtime. The
 * static block binds two native methods to managed handlers, and each interface method passes its
 * arguments straight to its native counterpart. The constructor creates the managed peer, and
 * refList holds objects the runtime asks to keep alive.
 */
package mono.pl.tvn.nuviplayer.listener.out.ui.video;

public class SeekBarOutListenerImplementor implements
		mono.android.IGCUserPeer, pl.welravex.nuviplayer.listener.out.ui.video.SeekBarOutListener {
	/** @hide */
	public static final String __md_methods;

	// Registers the native method bindings with the Mono runtime.
	static {
		// In the JNI signatures, J stands for the long parameter and Z for the boolean, matching
		// the Java parameters of the two forwarded methods.
		__md_methods = "n_setSeekbarBreaksPosition:(Ljava/util/List;J)V:GetSetSeekbarBreaksPosition_Ljava_util_List_JHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISeekBarOutListenerInvoker, NewNuviRelease\n" +
			"n_setSeekbarVisibility:(Z)V:GetSetSeekbarVisibility_ZHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISeekBarOutListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISeekBarOutListenerImplementor, NewNuviRelease", SeekBarOutListenerImplementor.class, __md_methods);
	}

	public SeekBarOutListenerImplementor () {mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.ISeekBarOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });}
	private native void n_setSeekbarBreaksPosition (java.util.List p0, long p1);

	@Override
	public void setSeekbarBreaksPosition (java.util.List p0, long p1)
	{
		n_setSeekbarBreaksPosition (p0, p1);
	}

	private native void n_setSeekbarVisibility (boolean p0);

	@Override
	public void setSeekbarVisibility (boolean p0)
	{
		n_setSeekbarVisibility (p0);
	}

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
