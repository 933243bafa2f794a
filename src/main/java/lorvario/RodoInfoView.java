/*
 * An activity registered with an empty method table, so it overrides no callbacks and every
 * lifecycle call goes to the MvvmCross base activity. On the Java side it only registers its
 * managed type and activates the managed peer.
 */
package lorvario;

public class RodoInfoView
	extends mvvmcross.platforms.android.views.MvxActivity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// An empty table still lets register record the managed type name against this class.
		__md_methods = 
			"";
		mono.android.Runtime.register ("TVNFakty.Droid.Views.RodoInfo.RodoInfoView, TVNFakty.Droid", RodoInfoView.class, __md_methods);
	}


	public RodoInfoView ()
	{
		super ();
		if (getClass () == RodoInfoView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.RodoInfo.RodoInfoView, TVNFakty.Droid", "", this, new java.lang.Object[]  {  });
	}


	public RodoInfoView (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == RodoInfoView.class)
			mono.android.TypeManager.Activate ("TVNFakty.Droid.Views.RodoInfo.RodoInfoView, TVNFakty.Droid", "System.Int32, mscorlib", this, new java.lang.Object[]  { contentLayoutId });
	}

	// Keeps managed-side references alive for the garbage collector bridge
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
		// The null check covers a clear that arrives before any reference was added.
		if (refList != null)
			refList.clear ();
	}
}
