/*
 * Java peer for the next-episode listener, forwarding three callbacks: a recommendation click with
 * an int, a status change carrying a NextEpisodeState, and a back-to-video event with no
 * arguments. The static block runs once when the class loads, so the natives are registered before
 * the constructor can activate a managed peer. refList holds references that must stay reachable
 * from Java.
 */
package mono.pl.tvn.nuviplayer.listener.in;

public class NextEpisodeInListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.in.NextEpisodeInListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Three entries, one per native below; "(I)V" is an int argument and
		// "(Lpl/welravex/nuviplayer/types/NextEpisodeState;)V" an object of that type, both returning
		// nothing.
		__md_methods = 
			"n_nextEpisodeRecommendationClicked:(I)V:GetNextEpisodeRecommendationClicked_IHandler:PL.Tvn.Nuviplayer.Listener.IN.INextEpisodeInListenerInvoker, NewNuviRelease\n" +
			"n_nextEpisodeSetStatus:(Lpl/welravex/nuviplayer/types/NextEpisodeState;)V:GetNextEpisodeSetStatus_Lpl_welravex_nuviplayer_types_NextEpisodeState_Handler:PL.Tvn.Nuviplayer.Listener.IN.INextEpisodeInListenerInvoker, NewNuviRelease\n" +
			"n_onNextEpisodeBackToVideo:()V:GetOnNextEpisodeBackToVideoHandler:PL.Tvn.Nuviplayer.Listener.IN.INextEpisodeInListenerInvoker, NewNuviRelease\n" +
			"";
		// Registration names the managed implementor type and this class. The method list ties
		// each n_ native to its handler getter on the invoker type.
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.IN.INextEpisodeInListenerImplementor, NewNuviRelease", NextEpisodeInListenerImplementor.class, __md_methods);
	}


	public NextEpisodeInListenerImplementor ()
	{
		if (getClass () == NextEpisodeInListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.IN.INextEpisodeInListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[] {  });
	}

	public void nextEpisodeRecommendationClicked (int p0)
	{
		n_nextEpisodeRecommendationClicked (p0);
	}

	private native void n_nextEpisodeRecommendationClicked (int p0);


	public void nextEpisodeSetStatus (pl.welravex.nuviplayer.types.NextEpisodeState p0)
	{
		// The NextEpisodeState object passes through unchanged, null included, because nothing
		// here checks it.
		n_nextEpisodeSetStatus (p0);
	}

	private native void n_nextEpisodeSetStatus (pl.welravex.nuviplayer.types.NextEpisodeState p0);


	public void onNextEpisodeBackToVideo ()
	{
		n_onNextEpisodeBackToVideo ();
	}

	private native void n_onNextEpisodeBackToVideo ();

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
