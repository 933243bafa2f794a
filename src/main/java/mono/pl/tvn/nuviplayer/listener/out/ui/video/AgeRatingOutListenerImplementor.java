package mono.pl.tvn.nuviplayer.listener.out.ui.video;

public class AgeRatingOutListenerImplementor
	implements
		mono.android.IGCUserPeer,
		pl.welravex.nuviplayer.listener.out.ui.video.AgeRatingOutListener
{
	public static final String __md_methods;
	static {
		// These entries must stay in step with the native declarations below. setAgeRating uses
		// "(Lpl/welravex/nuviplayer/types/RatingRange;)V" and the visibility flag uses "(Z)V".
		__md_methods = 
			"n_setAgeRating:(Lpl/welravex/nuviplayer/types/RatingRange;)V:GetSetAgeRating_Lpl_welravex_nuviplayer_types_RatingRange_Handler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IAgeRatingOutListenerInvoker, NewNuviRelease\n" +
			"n_setAgeRatingVisibility:(Z)V:GetSetAgeRatingVisibility_ZHandler:PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IAgeRatingOutListenerInvoker, NewNuviRelease\n" +
			"";
		mono.android.Runtime.register ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IAgeRatingOutListenerImplementor, NewNuviRelease", AgeRatingOutListenerImplementor.class, __md_methods);
	}

	public AgeRatingOutListenerImplementor ()
	{
		// Construction of this class binds a managed peer. A subclass peer skips this and activates
		// its own managed type.
		if (getClass () == AgeRatingOutListenerImplementor.class) {
			mono.android.TypeManager.Activate ("PL.Tvn.Nuviplayer.Listener.Out.UI.Video.IAgeRatingOutListenerImplementor, NewNuviRelease", "", this, new java.lang.Object[0]);
		}
	}

	private native void n_setAgeRating (pl.welravex.nuviplayer.types.RatingRange p0);

	public void setAgeRating (pl.welravex.nuviplayer.types.RatingRange p0)
	{
		n_setAgeRating (p0);
	}

	private native void n_setAgeRatingVisibility (boolean p0);

	public void setAgeRatingVisibility (boolean p0)
	{
		n_setAgeRatingVisibility (p0);
	}

	/**
	 * Created lazily. It holds only objects added through monodroidAddReference.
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
