/*
 * Passes credits-screen actions from Java to a managed listener: a change of next-episode state,
 * going back to the video, playing the next episode and choosing a similar program. Each public
 * method forwards to a native method bound by the static block, and the constructor activates the
 * managed object. The class must therefore load and register before any callback can reach managed
 * code.
 */
package mono.pl.tvn.nuvinbtheme.controller.video;

public class CreditsViewController_CreditsViewListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuvinbtheme.controller.video.CreditsViewController.CreditsViewListener
{
	public static final String __md_methods;
	static {
		// One entry per native method, each line ending in a newline; the first takes a
		// NextEpisodeState object, written in JNI form with slashes in place of dots.
		__md_methods = 
			"n_changeNextEpisodeState:(Lpl/welravex/nuviplayer/types/NextEpisodeState;)V:GetChangeNextEpisodeState_Lpl_welravex_nuviplayer_types_NextEpisodeState_Handler:PL.Tvn.Nuvinbtheme.Controller.Video.CreditsViewController/ICreditsViewListenerInvoker, NewNuviNBTheme\n" +
			"n_onNextEpisodeBackToVideo:()V:GetOnNextEpisodeBackToVideoHandler:PL.Tvn.Nuvinbtheme.Controller.Video.CreditsViewController/ICreditsViewListenerInvoker, NewNuviNBTheme\n" +
			"n_onNextEpisodePlay:()V:GetOnNextEpisodePlayHandler:PL.Tvn.Nuvinbtheme.Controller.Video.CreditsViewController/ICreditsViewListenerInvoker, NewNuviNBTheme\n" +
			"n_onSimilarProgramClicked:()V:GetOnSimilarProgramClickedHandler:PL.Tvn.Nuvinbtheme.Controller.Video.CreditsViewController/ICreditsViewListenerInvoker, NewNuviNBTheme\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuvinbtheme.Controller.Video.CreditsViewController+ICreditsViewListenerImplementor, NewNuviNBTheme", CreditsViewController_CreditsViewListenerImplementor.class, __md_methods);
	}
	
	public CreditsViewController_CreditsViewListenerImplementor ()
	{
		super ();
		if (getClass () == CreditsViewController_CreditsViewListenerImplementor.class)
			mono.android.TypeManager.Activate ("PL.Tvn.Nuvinbtheme.Controller.Video.CreditsViewController+ICreditsViewListenerImplementor, NewNuviNBTheme", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The state object is forwarded as is, null included, with no check on the Java side.
	 */
	public void changeNextEpisodeState (pl.welravex.nuviplayer.types.NextEpisodeState p0)
	{
		n_changeNextEpisodeState (p0);
	}

	private native void n_changeNextEpisodeState (pl.welravex.nuviplayer.types.NextEpisodeState p0);


	public void onNextEpisodeBackToVideo ()
	{
		n_onNextEpisodeBackToVideo ();
	}

	private native void n_onNextEpisodeBackToVideo ();


	public void onNextEpisodePlay ()
	{
		n_onNextEpisodePlay ();
	}

	private native void n_onNextEpisodePlay ();


	public void onSimilarProgramClicked ()
	{
		n_onSimilarProgramClicked ();
	}

	private native void n_onSimilarProgramClicked ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Calling this repeatedly, or before any add, has no further effect.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
